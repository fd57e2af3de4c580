package io.gitee.zhumingjian.cloud.common.core.web.resubmit;

import io.gitee.zhumingjian.cloud.common.core.web.exception.RepeatSubmitException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.aspectj.lang.JoinPoint;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * An application with a user's arbiters and a service whose methods they guard.
 */
@SpringBootApplication
public class RepeatSubmitTestApp {

    /**
     * Refuses a second call with the same first argument.
     */
    public static class OnceArbiter implements RepeatSubmitArbiter {
        private final Set<Object> seen = new HashSet<>();

        @Override
        public void determine(JoinPoint joinPoint, PreventRepeatSubmit preventRepeatSubmit) {
            if (!seen.add(joinPoint.getArgs()[0])) {
                throw new RepeatSubmitException("重复提交");
            }
        }
    }

    public static class ClassArbiter extends OnceArbiter {
    }

    public static class Service {
        private final AtomicInteger runs = new AtomicInteger();

        public int runs() {
            return runs.get();
        }

        @PreventRepeatSubmit(name = "onceArbiter")
        public String byName(String key) {
            runs.incrementAndGet();
            return key;
        }

        @PreventRepeatSubmit(arbiter = ClassArbiter.class)
        public String byClass(String key) {
            runs.incrementAndGet();
            return key;
        }

        @PreventRepeatSubmit(name = "onceArbiter", arbiter = ClassArbiter.class)
        public void both(String key) {
            runs.incrementAndGet();
        }

        @PreventRepeatSubmit
        public void neither(String key) {
            runs.incrementAndGet();
        }
    }

    @Bean
    OnceArbiter onceArbiter() {
        return new OnceArbiter();
    }

    @Bean
    ClassArbiter classArbiter() {
        return new ClassArbiter();
    }

    @Bean
    Service service() {
        return new Service();
    }
}
