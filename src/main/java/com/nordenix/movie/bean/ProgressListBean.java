/*
 * Converts a list of TaskProgressInfo records into ProgressBean objects, one per record, keeping
 * their order.
 */
package com.nordenix.movie.bean;

import com.nordenix.JsonDataBean;
import com.nordenix.library.apputil.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class ProgressListBean extends JsonDataBean {
    private List<ProgressBean> progressBeanList;

    /**
     * The only constructor. The list must be non-null, and an empty input gives an empty result
     * list rather than null.
     */
    public ProgressListBean(List<TaskInfo.TaskProgressInfo> progressInfoList) {
        progressBeanList = new ArrayList<>();

        for (TaskInfo.TaskProgressInfo progressInfo : progressInfoList) {
            ProgressBean bean = new ProgressBean(progressInfo);
            progressBeanList.add(bean);
        }
    }


    @Override
    public void parseJson(String json) {

    }

    public List<ProgressBean> getProgressBeanList() {
        return progressBeanList;
    }
}
