// Stand-in for the host platform (not its real code): the host's part. It opens a form by its parameter as the platform
// does: the plug-ins registered in the project's form metadata are created by class name and called in
// the platform's order.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.FieldProp;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads metadata/form/FORMID.properties: entity, plugins (of the edit form), listplugins,
 * lookupplugins, importplugins, containers (non-field keys), columns, commonfilters and schemefilters.
 */
public class Host {

    public static Properties form(String formId) {
        Properties form = EntityMetadataCache.load("metadata/form/" + formId + ".properties");
        if (form == null) {
            throw new IllegalArgumentException("no metadata for form " + formId);
        }
        return form;
    }

    private static List<String> list(Properties form, String key) {
        String value = form.getProperty(key, "").trim();
        return value.isEmpty() ? Collections.emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    /** Opens the form (or, for a list parameter, the list or lookup of its bill form id). */
    public static FormView open(FormShowParameter parameter) {
        boolean isList = parameter instanceof ListShowParameter;
        String formId = isList ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        Properties form = form(formId);
        String entity = form.getProperty("entity");
        FormView view = isList ? new ListView(parameter, entity) : new FormView(parameter, entity);
        String plugins = !isList ? "plugins" : ((ListShowParameter) parameter).isLookUp() ? "lookupplugins" : "listplugins";
        for (String className : list(form, plugins)) {
            view.addPlugin((AbstractFormPlugin) create(className));
        }
        for (String key : list(form, "containers")) {
            view.register(key, new Container());
        }
        EventObject event = new EventObject(view);
        view.fire(plugin -> plugin.registerListener(event));
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter, new ArrayList<>());
        view.fire(plugin -> plugin.loadCustomControlMetas(metas));
        view.addControlMetas(metas.getItems());
        if (isList) {
            ListView listView = (ListView) view;
            list(form, "columns").forEach(key -> listView.listColumns.add(new ListColumn(key)));
            listView.fireList(plugin -> plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(view, listView.listColumns)));
            list(form, "commonfilters").forEach(key -> listView.commonFilterColumns.add(new CommonFilterColumn(key)));
            list(form, "schemefilters").forEach(key -> listView.schemeFilterColumns.add(new SchemeFilterColumn(key)));
            FilterContainerInitEvent filters = new FilterContainerInitEvent(view, listView.commonFilterColumns, listView.schemeFilterColumns);
            listView.fireList(plugin -> plugin.filterContainerInit(new FilterContainerInitArgs(filters)));
            listView.fireList(plugin -> {
                if (plugin instanceof StandardTreeListPlugin) {
                    plugin.initializeTree(event);
                }
            });
        }
        view.fire(plugin -> plugin.beforeBindData(event));
        view.fire(plugin -> plugin.afterBindData(event));
        return view;
    }

    /** The import plug-in registered on the entity's form, run in that app. */
    public static BatchImportPlugin importer(String formId, String checkRightAppId) {
        BatchImportPlugin plugin = (BatchImportPlugin) create(form(formId).getProperty("importplugins").trim());
        plugin.setContext(checkRightAppId);
        return plugin;
    }

    /**
     * Puts a row into the store from field, value, field, value...: a multi-reference takes a list
     * of ids, an entry a list of maps of its fields.
     */
    @SuppressWarnings("unchecked")
    public static DynamicObject put(String entity, Object... fieldValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < fieldValues.length; i += 2) {
            String field = (String) fieldValues[i];
            FieldProp prop = row.getDataEntityType().getProperty(field);
            if (prop != null && prop.getItemType() != null && fieldValues[i + 1] instanceof Collection) {
                DynamicObjectCollection rows = row.getDynamicObjectCollection(field);
                for (Object value : (Collection<Object>) fieldValues[i + 1]) {
                    DynamicObject item = rows.addNew();
                    if (value instanceof Map) {
                        ((Map<String, Object>) value).forEach(item::set);
                    } else {
                        item.set("fbasedataid_id", value);
                    }
                }
            } else {
                row.set(field, fieldValues[i + 1]);
            }
        }
        helper.saveOne(row);
        return row;
    }
}
