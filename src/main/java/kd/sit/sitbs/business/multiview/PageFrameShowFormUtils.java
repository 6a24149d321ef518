/*
 * Opens a page inside a container of the host view and records its page id. Each public method
 * builds a base, list or form show parameter for the page number, and all three pass it to show.
 * show hands over the host's custom parameters, targets the container, opens the page, and stores
 * the new page id under the page number in the caller's map.
 */
package kd.sit.sitbs.business.multiview;

import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

/**
 * 页面框架内嵌页面: shows a page in a container of the view and records its page id.
 */
public class PageFrameShowFormUtils {

    public static void showBaseForm(String targetKey, String pageNumber, IFormView view, Map<String, String> pageIds) {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId(pageNumber);
        show(baseShowParameter, targetKey, pageNumber, view, pageIds);
    }

    /**
     * The list is hosted in "hr_list" with the page as its bill form.
     */
    public static void showList(String targetKey, String pageNumber, IFormView view, Map<String, String> pageIds) {
        ListShowParameter listShowParameter = new ListShowParameter();
        // The list opens in the "hr_list" form, and the page number becomes the bill form that it
        // lists.
        listShowParameter.setFormId("hr_list");
        listShowParameter.setBillFormId(pageNumber);
        show(listShowParameter, targetKey, pageNumber, view, pageIds);
    }

    public static void showForm(String targetKey, String pageNumber, IFormView view, Map<String, String> pageIds) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(pageNumber);
        show(formShowParameter, targetKey, pageNumber, view, pageIds);
    }

    private static void show(FormShowParameter showParameter, String targetKey, String pageNumber, IFormView view,
            Map<String, String> pageIds) {
        // The embedded page receives the host view's custom parameters, such as "siderentry".
        showParameter.setCustomParams(view.getFormShowParameter().getCustomParams());
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(targetKey);
        view.showForm(showParameter);
        // The page id is read after showForm. Showing the same page number again replaces the
        // earlier id.
        pageIds.put(pageNumber, showParameter.getPageId());
    }
}
