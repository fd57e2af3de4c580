/*
 * Holds where and under what name a file is to be saved, and is created only through the nested
 * Builder. The builder checks that a path and a name were given, then derives the full file name
 * and full path from them. The outer class exposes getters only, so its values are fixed once
 * build returns.
 */
package io.gitee.zhumingjian.cloud.common.core.file.option;

import io.gitee.zhumingjian.cloud.common.core.file.exception.FileClientException;
import io.gitee.zhumingjian.cloud.common.core.util.StringUtil;
import lombok.Getter;

@Getter
public class SaveFileOption {

    /**
     * 路径
     */
    private String savePath;

    /**
     * 保存的文件名（无后缀名）
     */
    private String saveFileName;

    /**
     * 文件后缀名 （不包含. 打开文件后缀名 如：png txt doc）
     */
    private String extension;

    /**
     * 文件全称（包含文件后缀）
     */
    private String fullName;

    /**
     * 文件全路径
     */
    private String fullPath;

    /**
     * 是否覆盖之前的文件
     */
    private boolean override;


    public static class Builder {
        private String savePath;
        private String saveName;
        /**
         * Defaults to an empty string, so a builder that never calls extension() produces a name
         * with no trailing dot.
         */
        private String extension = "";
        private boolean  isOverride;

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder saveName(String saveName) {
            this.saveName = saveName;
            return this;
        }

        public Builder isOverride(boolean isOverride) {
            this.isOverride = isOverride;
            return this;
        }

        public Builder extension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Validation runs before any field is copied, and a missing path or name surfaces as
         * IllegalArgumentException.
         */
        public SaveFileOption build() throws FileClientException {
            validateParameters();
            return createOption();
        }

        private void validateParameters() throws FileClientException {
            if (StringUtil.isNullOrEmpty(savePath)) {
                throw new IllegalArgumentException("文件存放路径不能为空");
            }
            if (StringUtil.isNullOrEmpty(saveName)) {
                throw new IllegalArgumentException("保存的文件名不能为空");
            }
        }

        private SaveFileOption createOption() {
            SaveFileOption option = new SaveFileOption();
            option.savePath = savePath;
            option.saveFileName = saveName;
            option.extension = extension;
            // Adds the dot only when an extension exists: saveName "report" with extension "pdf"
            // gives "report.pdf", while a null or empty extension gives "report".
            option.fullName = saveName + (StringUtil.isNullOrEmpty(extension) ? "" : "." + extension);
            // Plain concatenation with no separator inserted: savePath "/data/" and fullName
            // "a.png" give "/data/a.png".
            option.fullPath = savePath + option.fullName;
            option.override = isOverride;
            return option;
        }

    }

}
