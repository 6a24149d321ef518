// Stand-in for the host platform (not its real code): what a form is opened with.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.bill.OperationStatus;

/**
 * Holds the settings a form is opened with, including a status that is ADDNEW until set and a
 * mutable map of custom parameters. getPageId makes a random UUID without dashes on its first call
 * and keeps it. setSendToClient ignores its flag.
 */
public class FormShowParameter {

    private String formId;
    private String caption;
    private String checkRightAppId;
    private String pageId;
    private OperationStatus status = OperationStatus.ADDNEW;
    private CloseCallBack closeCallBack;
    private final OpenStyle openStyle = new OpenStyle();
    private Map<String, Object> customParams = new HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCheckRightAppId() {
        return checkRightAppId;
    }

    public void setCheckRightAppId(String checkRightAppId) {
        this.checkRightAppId = checkRightAppId;
    }

    /** A new page id unless one was set. */
    public String getPageId() {
        if (pageId == null) {
            pageId = UUID.randomUUID().toString().replace("-", "");
        }
        return pageId;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public void setSendToClient(boolean sendToClient) {
        // the stand-in has no client
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams = params;
    }
}
