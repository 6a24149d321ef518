// Stand-in for the host platform (not its real code): the view of an open form. It records what the plug-ins ask of it and
// carries out the platform's steps: operations on the store, confirms and shown forms closed.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements IFormView {

    /** A confirm shown to the user. */
    public static class Confirm {
        public final String message;
        public final MessageBoxOptions options;
        public final ConfirmCallBackListener listener;

        Confirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
            this.message = message;
            this.options = options;
            this.listener = listener;
        }
    }

    private final FormShowParameter formShowParameter;
    protected final String entityName;
    private final AbstractFormDataModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private OperationStatus status;

    public final Map<String, Object> pageCache = new HashMap<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public final Map<String, Boolean> enable = new HashMap<>();
    public final Map<String, Boolean> mustInput = new HashMap<>();
    public final List<String> errors = new ArrayList<>();
    public final List<String> tips = new ArrayList<>();
    public final List<String> successes = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> operations = new ArrayList<>();
    public final List<IFormView> formActions = new ArrayList<>();
    public final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    public final Set<String> itemClickToolbars = new HashSet<>();
    public Confirm confirm;

    /** A view of the entity (null for a form without one), on its stored row when a pk is given. */
    public FormView(FormShowParameter formShowParameter, String entityName) {
        this.formShowParameter = formShowParameter;
        this.entityName = entityName;
        this.status = formShowParameter.getStatus();
        BasedataEntityType type = entityName == null ? new BasedataEntityType(formShowParameter.getFormId())
                : EntityMetadataCache.getDataEntityType(entityName);
        Object pk = formShowParameter instanceof BillShowParameter ? ((BillShowParameter) formShowParameter).getPkId() : null;
        DynamicObject data = pk == null ? null : new HRBaseServiceHelper(entityName).queryOne(pk);
        if (data == null) {
            data = new DynamicObject(type);
            data.set("id", HRBaseServiceHelper.newId());
        }
        this.model = new AbstractFormDataModel(this, data) {
        };
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    /** Calls the event on each plug-in of the view, in order. */
    public void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            event.accept(plugin);
        }
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    public OperationStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        OnGetControlArgs args = new OnGetControlArgs(this, key);
        fire(plugin -> plugin.onGetControl(args));
        if (args.getControl() != null) {
            return (T) args.getControl();
        }
        Control control = controls.get(key);
        if (control == null) {
            control = newControl(key);
            if (control != null) {
                register(key, control);
            }
        }
        return (T) control;
    }

    /** The control of a field of the entity, or of the app frame's tabs; null for other keys. */
    protected Control newControl(String key) {
        if ("_submaintab_".equals(key)) {
            return new Tab();
        }
        FieldProp prop = model.getDataEntity().getDataEntityType().getProperty(key);
        if (prop == null) {
            return null;
        }
        if (prop.isReference() || "mref".equals(prop.getKind())) {
            return new BasedataEdit(prop.getTarget());
        }
        if ("combo".equals(prop.getKind())) {
            return new ComboEdit();
        }
        return "decimal".equals(prop.getKind()) || "int".equals(prop.getKind()) ? new DecimalEdit() : new FieldEdit();
    }

    public void register(String key, Control control) {
        control.setKey(key);
        control.setView(this);
        controls.put(key, control);
    }

    @Override
    public void createControlIndex(List<Control> items) {
        for (Control control : items) {
            register(control.getKey(), control);
            if (control instanceof Container) {
                createControlIndex(((Container) control).getItems());
            }
        }
    }

    /** Adds the control metadata the plug-ins loaded: into the container of that id, or as a new one. */
    @SuppressWarnings("unchecked")
    public void addControlMetas(List<Map<String, Object>> metas) {
        for (Map<String, Object> meta : metas) {
            Control built = build(meta);
            Control existing = controls.get(built.getKey());
            if (existing instanceof Container && built instanceof Container) {
                ((Container) existing).getItems().addAll(((Container) built).getItems());
                createControlIndex(((Container) built).getItems());
            } else {
                createControlIndex(Arrays.asList(built));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Control build(Map<String, Object> meta) {
        Control control;
        if ("label".equals(meta.get("type"))) {
            control = new Label();
            ((Label) control).setText((String) meta.get("text"));
        } else {
            control = new Container();
            Object items = meta.get("items");
            for (Object item : items == null ? new ArrayList<>() : (List<Object>) items) {
                ((Container) control).getItems().add(build((Map<String, Object>) item));
            }
        }
        control.setKey(String.valueOf(meta.get("id")));
        return control;
    }

    /**
     * This stub only appends the message to errors, and nothing reaches a user, whereas the
     * platform's view shows the error notification on the page.
     */
    @Override
    public void showErrorNotification(String message) {
        errors.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        successes.add(message);
    }

    /**
     * Only the latest confirm is kept, and a second call replaces the first. The answer comes only
     * through closeConfirm, whereas the platform shows a message box and calls back when the user
     * answers it.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirm = new Confirm(message, options, listener);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        showConfirm(message, options, listener);
    }

    /** The user answers the confirm shown last. */
    public void closeConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirm.listener;
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
        if (listener.getPlugin() != null) {
            listener.getPlugin().confirmCallBack(event);
        } else {
            fire(plugin -> plugin.confirmCallBack(event));
        }
    }

    /**
     * This stub only records the parameter in shownForms and opens nothing, unlike the platform,
     * which opens the form on the client. Its close callback runs only when closeForm is called.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    /** A form this view showed closes, returning the data to its close callback's plug-in. */
    public void closeForm(FormShowParameter shown, Object returnData) {
        if (shown.getCloseCallBack() != null) {
            shown.getCloseCallBack().getPlugin().closedCallBack(
                    new ClosedCallBackEvent(this, shown.getCloseCallBack().getActionId(), returnData));
        }
    }

    /** The user clicks a toolbar item: before-item-click, item click for registered toolbars, then its operation. */
    public boolean clickItem(String toolbar, String itemKey, String operationKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey, operationKey);
        fire(plugin -> plugin.beforeItemClick(before));
        if (before.isCancel()) {
            return false;
        }
        if (itemClickToolbars.contains(toolbar)) {
            fire(plugin -> plugin.itemClick(new ItemClickEvent(this, itemKey)));
        }
        if (operationKey != null) {
            invokeOperation(operationKey);
        }
        return true;
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /**
     * In this stub, an operation does only what execute carries out: delete, refresh and the
     * status or enable changes in apply. Any other key stores nothing. The platform's operation
     * would run as its form metadata configures.
     */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        operations.add(operateKey);
        FormOperate operate = new FormOperate(operateKey, option, selection());
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(plugin -> plugin.beforeDoOperation(before));
        OperationResult result = new OperationResult(!before.isCancel());
        if (result.isSuccess()) {
            execute(operateKey, operate);
            fire(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result)));
        }
        return result;
    }

    protected ListSelectedRowCollection selection() {
        return new ListSelectedRowCollection();
    }

    /** Carries out the standard operation on the form's data entity. */
    protected void execute(String operateKey, FormOperate operate) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        DynamicObject data = model.getDataEntity();
        if ("delete".equals(operateKey)) {
            helper.deleteByFilter(new QFilter[]{new QFilter("id", "=", data.get("id"))});
        } else if ("refresh".equals(operateKey)) {
            DynamicObject stored = helper.queryOne(data.get("id"));
            if (stored != null) {
                model.setDataEntity(stored);
            }
        } else if (apply(operateKey, data)) {
            if (data.getDataEntityType().getProperty("parent") instanceof ParentBasedataProp) {
                placeInTree(helper, data);
            } else {
                helper.saveOne(data);
            }
            model.setDataChanged(false);
        }
    }

    /**
     * Stores a tree row with its longnumber under its parent's, then its stored children one level
     * below it, and so on down its subtree.
     */
    private static void placeInTree(HRBaseServiceHelper helper, DynamicObject row) {
        DynamicObject parent = row.getDynamicObject("parent");
        row.set("longnumber", (parent == null ? "" : parent.getString("longnumber") + ".") + row.getString("number"));
        helper.saveOne(row);
        for (DynamicObject child : helper.query("id", new QFilter[]{new QFilter("parent.id", "=", row.get("id"))})) {
            child.set("level", row.getInt("level") + 1);
            placeInTree(helper, child);
        }
    }

    /** Sets what a standard operation changes on the row; false for an operation that stores nothing. */
    protected static boolean apply(String operateKey, DynamicObject row) {
        switch (operateKey) {
            case "save":
                return true;
            case "submit":
                row.set("status", "B");
                return true;
            case "audit":
                row.set("status", "C");
                return true;
            case "unsubmit":
            case "unaudit":
                row.set("status", "A");
                return true;
            case "enable":
                row.set("enable", "1");
                return true;
            case "disable":
                row.set("enable", "0");
                return true;
            default:
                return false;
        }
    }

    /**
     * This stub only records the flag per key in the visible map, and no control is hidden or
     * shown, whereas the platform's view changes the control on the page.
     */
    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            this.enable.put(key, enable);
        }
    }

    @Override
    public void updateView(String key) {
        // the stand-in has no client to redraw
    }

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }

    /** The session's main view, null when there is none. */
    @Override
    public IFormView getMainView() {
        return SessionManager.getCurrent().getMainView();
    }

    @Override
    public void sendFormAction(IFormView view) {
        formActions.add(view);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }
}
