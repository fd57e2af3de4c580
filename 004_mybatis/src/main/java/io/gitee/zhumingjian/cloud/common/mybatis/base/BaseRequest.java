package io.gitee.zhumingjian.cloud.common.mybatis.base;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * BaseRequest 默认使用mybatis-plus的{@link Page}实现分页, 如需分页需要继承自本类, 不需要分页或使用非mybatis-plus分页时,不使用本类的三个属性即可
 *
 * @param <T> the T parameter
 */
public class BaseRequest<T> implements Serializable {

    private Long currentPage;
    private Long pageSize;

    /**
     * Kept out of JSON so that only currentPage and pageSize travel with the request.
     */
    @JsonIgnore
    private IPage<T> page;

    /**
     * Returns the page built from currentPage and pageSize, created once and reused afterwards.
     *
     * @return Page page
     * @throws IllegalArgumentException if currentPage or pageSize is null
     */
    public IPage<T> page() {
        // Built once and reused, so changing currentPage or pageSize after the first call does not
        // affect the returned page.
        if (null != this.page) {
            return this.page;
        }
        if (null == currentPage || null == pageSize) {
            throw new IllegalArgumentException("currentPage和pageSize不能为空");
        }
        this.page = new Page<T>().setCurrent(this.currentPage).setSize(pageSize);
        return this.page;
    }

    /**
     * Sets current page.
     *
     * @param currentPage the current page
     */
    public void setCurrentPage(Long currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Sets page size.
     *
     * @param pageSize the page size
     */
    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 判断是否还有更多数据
     *
     * @return Boolean boolean
     */
    @JsonIgnore
    public Boolean isMore() {
        // Relies on the total the query filled into the page; with total 45 and pageSize 10 there
        // are 5 pages, so currentPage 4 gives true and 5 gives false.
        return this.currentPage < this.page().getPages();
    }

    /**
     * Get current page long.
     *
     * @return the long
     */
    public Long getCurrentPage() {
        return currentPage;
    }

    /**
     * Get page size long.
     *
     * @return the long
     */
    public Long getPageSize() {
        return pageSize;
    }
}
