/*
 * Holds an application letter string, a progress value and a list of progress steps, each step
 * carrying a name, a time and a reject reason as Strings.
 */
package com.weltaza.buildingmaterialmall.entity;

import com.weltaza.swissgearlibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentFeedBackEntity {

    private String application_letter;
    private String progress;
    /**
     * Starts as an empty list, so getProgress_list returns a usable list until setProgress_list
     * replaces it, possibly with null.
     */
    private List<ProgressListBean> progress_list = new ArrayList<>();

    public String getApplication_letter() {
        return application_letter;
    }

    public void setApplication_letter(String application_letter) {
        this.application_letter = application_letter;
    }

    /**
     * Falls back to "0" whenever StringUtils.isEmpty reports the stored value empty, without
     * changing the field. So if isEmpty treats "" as empty, setProgress("") followed by
     * getProgress() gives "0", not what was set.
     */
    public String getProgress() {
        if (StringUtils.isEmpty(progress)) {
            return "0";
        }
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public List<ProgressListBean> getProgress_list() {
        return progress_list;
    }

    public void setProgress_list(List<ProgressListBean> progress_list) {
        this.progress_list = progress_list;
    }

    /**
     * Static nested class, so steps can be built as new PaymentFeedBackEntity.ProgressListBean()
     * without an enclosing instance.
     */
    public static class ProgressListBean {

        private String progress_name;
        private String progress_time;
        private String reject_reason;

        public String getProgress_name() {
            return progress_name;
        }

        public void setProgress_name(String progress_name) {
            this.progress_name = progress_name;
        }

        public String getProgress_time() {
            return progress_time;
        }

        public void setProgress_time(String progress_time) {
            this.progress_time = progress_time;
        }

        public String getReject_reason() {
            return reject_reason;
        }

        public void setReject_reason(String reject_reason) {
            this.reject_reason = reject_reason;
        }
    }
}
