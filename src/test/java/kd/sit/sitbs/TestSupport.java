package kd.sit.sitbs;

import java.util.Set;
import java.util.TreeSet;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.Host;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRPermissionServiceHelper;
import kd.sit.sitbs.business.multiview.AppCountryCacheService;
import kd.sit.sitbs.business.multiview.BelongCountryCacheService;
import kd.sit.sitbs.business.multiview.CombinePageCfgCacheService;

/** Rows put into the stand-in's store and forms opened through it, as the host does. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Empties the store, the caches, the grants and the session; the user is 1. */
    public static void reset() {
        // Caches are cleared after the store is emptied, so none keeps rows read before the reset.
        HRBaseServiceHelper.clearStore();
        HRPermissionServiceHelper.revokeAll();
        AppCountryCacheService.getInstance().clearCache();
        BelongCountryCacheService.getInstance().clearCache();
        CombinePageCfgCacheService.getInstance().clearCache();
        // No main view is left over from an earlier test.
        SessionManager.getCurrent().setMainView(null);
        RequestContext.get().setUserId("1");
    }

    public static DynamicObject put(String entity, Object... fieldValues) {
        return Host.put(entity, fieldValues);
    }

    /** Opens a new form (or a dynamic form) in the app, with custom params key, value, ... */
    public static FormView open(String formId, String appId, Object... params) {
        return open(new FormShowParameter(), formId, appId, params);
    }

    /** Opens the form on the stored row of that pk, in that status. */
    public static FormView openBill(String formId, String appId, Object pk, OperationStatus status) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(pk);
        parameter.setStatus(status);
        // The form opens with no custom params.
        return open(parameter, formId, appId);
    }

    public static ListView openList(String billFormId, String appId, Object... params) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        // A ListShowParameter opens a list, so the cast holds.
        return (ListView) open(parameter, billFormId, appId, params);
    }

    public static FormView open(FormShowParameter parameter, String formId, String appId, Object... params) {
        // A list keeps its own form id; the formId given is its bill form, which openList has
        // already set.
        if (!(parameter instanceof ListShowParameter)) {
            parameter.setFormId(formId);
        }
        parameter.setCheckRightAppId(appId);
        // params alternate key and value. An odd count throws at the last key, and a non-String
        // key throws ClassCastException.
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        return Host.open(parameter);
    }

    /** The ids of the stored rows of the entity that the filter selects. */
    public static Set<String> ids(String entity, QFilter filter) {
        // The TreeSet sorts ids as strings, e.g. "10" before "9", so the result does not depend on
        // query order.
        Set<String> ids = new TreeSet<>();
        for (DynamicObject row : new HRBaseServiceHelper(entity).query("id", new QFilter[]{filter})) {
            ids.add(row.getString("id"));
        }
        return ids;
    }

    public static FormShowParameter lastShown(FormView view) {
        // This throws when the view has shown no form.
        return view.shownForms.get(view.shownForms.size() - 1);
    }
}
