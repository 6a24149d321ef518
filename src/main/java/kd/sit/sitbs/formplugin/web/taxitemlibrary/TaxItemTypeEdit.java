/*
 * Drives the edit form for tax item types, which form a tree per country through a parent link, a
 * dotted long number and a level. When a new record opens, custom parameters from the caller seed
 * the parent, country and country type, and these fields are then shown, hidden or locked to
 * match. The parent lookup is limited to the record's own country. On save, the number and name
 * are checked for periods first, and the level check runs only if that first check did not cancel.
 * The level check shifts the stored levels of the record and its descendants, then publishes them
 * to a global parameter if none exceeds the maximum.
 */
package kd.sit.sitbs.formplugin.web.taxitemlibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sit.sitbp.common.util.GlobalParam;

/**
 * 个税项目类别编辑界面
 */
public class TaxItemTypeEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * 个税项目类别允许的最大层级
     */
    private static final int MAX_CREATED_LEVEL = 9;

    /**
     * Matches a value containing at least one period, the same character that separates long
     * number segments in the comparator below.
     */
    private final static String REGEXP = ".*\\.+.*";
    private final static Pattern pattern = Pattern.compile(REGEXP);

    private static final String KEY_COUNTRY = "country";
    private static final String KEY_PARENT = "parent";
    private static final String KEY_COUNTRYTYPE = "countrytype";
    /**
     * Country type values: beforeBindData picks "1" (assign) or "0" (general) from the countryId
     * parameter.
     */
    private static final String FIELD_COUNTRYTYPE_GENERAL = "0";
    private static final String FIELD_COUNTRYTYPE_ASSIGN = "1";

    /**
     * 按长编码层级深度排序的比较器
     */
    static class dyComparator implements Comparator<DynamicObject> {

        /**
         * Orders rows by depth, counted as the number of dot-separated segments in the long
         * number, so shallower nodes come first; for example "A.B" (2) sorts before "A.B.C" (3).
         */
        @Override
        public int compare(DynamicObject d1, DynamicObject d2) {
            int d1Level = d1.getString("longnumber").split("\\.").length;
            int d2Level = d2.getString("longnumber").split("\\.").length;
            return d1Level - d2Level;
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The parent lookup is hooked here so that beforeF7Select can filter its list by country.
        BasedataEdit parentBE = this.getControl(KEY_PARENT);
        parentBE.addBeforeF7SelectListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 当前状态为新增
        if (formShowParameter.getStatus().equals(OperationStatus.ADDNEW)) {
            // On a new record, the caller's "id" becomes the parent and "countryId" the country.
            // The country type is assign when countryId is present and not "999", and general
            // otherwise, including when it is null.
            String currentNodeId = (String) formShowParameter.getCustomParam("id");
            String countryId = (String) formShowParameter.getCustomParam("countryId");
            if (!"999".equals(countryId) && null != countryId) {
                getModel().setValue(KEY_COUNTRYTYPE, FIELD_COUNTRYTYPE_ASSIGN);
            } else {
                getModel().setValue(KEY_COUNTRYTYPE, FIELD_COUNTRYTYPE_GENERAL);
            }
            getModel().setValue(KEY_COUNTRY, countryId);
            getModel().setValue(KEY_PARENT, currentNodeId);
        }
        // Clearing the changed flag keeps these seeded values from counting as user edits.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void afterBindData(EventObject e){
        super.afterBindData(e);
        // Country and country type are always read-only, so they can only come from the opening
        // parameters.
        this.setPropertyEnable();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 当前状态为新增
        if (formShowParameter.getStatus().equals(OperationStatus.ADDNEW)) {
            // On a new record with no parent, the parent field is hidden.
            this.setPropertyVisible();
        }
        if (formShowParameter.getStatus().equals(OperationStatus.VIEW)) {
            this.getView().setVisible(Boolean.TRUE, "btnclose");
        }
        setCountryPropertyVisible();
        // When the opening countryId parameter is "1000001", the parent field is hidden regardless
        // of the steps above.
        if("1000001".equals(this.getView().getFormShowParameter().getCustomParam("countryId"))){
            this.getView().setVisible(Boolean.FALSE, KEY_PARENT);
        }
    }

    /**
     * Shows exactly one of the two country fields: the type field for general records, and the
     * country field otherwise, including when the type is null.
     */
    private void setCountryPropertyVisible() {
        String countryType = getModel().getDataEntity().getString(KEY_COUNTRYTYPE);
        if(FIELD_COUNTRYTYPE_GENERAL.equals(countryType)){
            this.getView().setVisible(Boolean.TRUE, KEY_COUNTRYTYPE);
            this.getView().setVisible(Boolean.FALSE, KEY_COUNTRY);
        }else{
            this.getView().setVisible(Boolean.FALSE, KEY_COUNTRYTYPE);
            this.getView().setVisible(Boolean.TRUE, KEY_COUNTRY);
        }
    }

    /**
     * 设置属性是否可见
     */
    private void setPropertyVisible() {
        String parentId = this.getModel().getDataEntity().getString(KEY_PARENT);
        if (null == parentId) {
            this.getView().setVisible(Boolean.FALSE, KEY_PARENT);
        }
    }

    private void setPropertyEnable() {
        this.getView().setEnable(Boolean.FALSE,KEY_COUNTRY);
        this.getView().setEnable(Boolean.FALSE,KEY_COUNTRYTYPE);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        BasedataEdit basedataEdit = (BasedataEdit) evt.getSource();
        String key = basedataEdit.getKey();
        if (KEY_PARENT.equals(key)) {
            // The parent list is filtered to the record's own country, or to "0" when no country
            // is set, so a parent from another country cannot be picked.
            String countryId = this.getModel().getDataEntity().getString("country.id");
            countryId = countryId == null ? "0" : countryId;
            QFilter qFilter = new QFilter("country", "=", countryId);
            ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
            listShowParameter.getListFilterParameter().setFilter(qFilter);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        // Only the save operation is validated. Order matters: checkLevel returns at once if the
        // number and name check has already cancelled.
        if (HRStringUtils.equals(operate.getOperateKey(), "save")) {
            checkNumberAndName(args);
            checkLevel(args);
        }
    }

    private void checkNumberAndName(BeforeDoOperationEventArgs args) {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        String number = model.getDataEntity().getString("number");
        String name = model.getDataEntity().getString("name");
        // matches() tests the whole value, and the leading and trailing ".*" let the period sit
        // anywhere in it.
        Matcher numMatcher = pattern.matcher(number);
        Matcher nameMatcher = pattern.matcher(name);
        if (numMatcher.matches() || nameMatcher.matches()) {
            view.showErrorNotification(ResManager.loadKDString("编码或名称不允许含有字符\".\"。", "TaxItemTypeEdit_2",
                    "sit-sitbs-formplugin", new Object[0]));
            args.setCancel(true);
        }
    }

    private void checkLevel(BeforeDoOperationEventArgs args) {
        if (args.isCancel()) {
            return;
        }
        // 1. 获取当前的个税项目类别
        DynamicObject currentTaxItemType = this.getModel().getDataEntity();
        // This is the level held in the form model. Above the maximum of 9, the save is cancelled
        // before any query runs.
        int currentNodeLevel = currentTaxItemType.getInt("level");
        if (currentNodeLevel > MAX_CREATED_LEVEL) {
            args.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString(
                    "个税项目类别层级超过限制，不允许新增操作。", "TaxItemTypeEdit_0",
                    "sit-sitbs-formplugin", new Object[0]));
            return;
        }

        // 2. 获取当前个税项目类别下所有的子个税项目类别
        String currentId = currentTaxItemType.getString("id");
        DynamicObject country = currentTaxItemType.getDynamicObject("country");
        String countryId = country == null ? "0" : country.getString("id");
        // All types of the same country are loaded and sorted shallow to deep, so that a single
        // pass can collect the current subtree.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_taxitemtype");
        QFilter countryFilter = new QFilter("country", "=", countryId);
        DynamicObject[] dynamicObjects = helper.query("id,name,parent,longnumber,level",
                new QFilter[] {countryFilter});
        List<DynamicObject> results = Arrays.stream(dynamicObjects)
                .sorted(new dyComparator()).collect(Collectors.toList());
        List<String> taxItemTypeIds = new ArrayList<>(dynamicObjects.length);
        // 以当前为根节点的子节点
        List<DynamicObject> currentDyAndChildDys = new ArrayList<>(dynamicObjects.length);
        // 先找到当前节点对象，再按层级顺序收集其下级节点
        for (Iterator<DynamicObject> iterator = results.iterator(); iterator.hasNext();) {
            DynamicObject dy = iterator.next();
            if (currentId.equals(dy.getString("id"))) {
                currentDyAndChildDys.add(dy);
                taxItemTypeIds.add(dy.getString("id"));
                iterator.remove();
                continue;
            }
            // Because parents come before children in depth order, a row whose parent is already
            // collected is a descendant. For example, with the current node X at depth 2, child Y
            // at 3 and grandchild Z at 4, X is taken first, then Y via X, then Z via Y. If the
            // current id is not among the stored rows, nothing is collected.
            if (taxItemTypeIds.contains(dy.getString("parent.id"))) {
                taxItemTypeIds.add(dy.getString("id"));
                currentDyAndChildDys.add(dy);
                iterator.remove();
            }
        }
        List<DynamicObject> sortedCurrentDyAndChildDys = currentDyAndChildDys.stream()
                .sorted(new dyComparator()).collect(Collectors.toList());
        // 当前节点新的层级
        int currentNewLevel = currentTaxItemType.getInt("level");
        // Stays 0 if the current record is not found among the stored rows.
        int currentOldLevel = 0;
        // 查找当前节点原有的层级
        for (DynamicObject sortedCurrentDyAndChildDy : sortedCurrentDyAndChildDys) {
            if (currentId.equals(sortedCurrentDyAndChildDy.getString("id"))) {
                currentOldLevel = sortedCurrentDyAndChildDy.getInt("level");
            }
        }
        boolean isPass = true;
        // Every collected row moves by the same amount as the current node. For example, moving
        // the node from stored level 3 to level 5 gives a diff of 2, so a descendant at level 8
        // would become 10 and the save is cancelled.
        int diffLevel = currentNewLevel - currentOldLevel;
        for (DynamicObject sortedCurrentDyAndChildDy : sortedCurrentDyAndChildDys) {
            int level = sortedCurrentDyAndChildDy.getInt("level");
            int newLevel = level + diffLevel;
            if (newLevel > MAX_CREATED_LEVEL) {
                // Rows before the failing one have already had their levels changed in memory, but
                // the list is not published.
                args.setCancel(true);
                this.getView().showErrorNotification(
                        ResManager.loadKDString("个税项目类别层级超过限制，不允许变更操作。", "TaxItemTypeEdit_1",
                                "sit-sitbs-formplugin", new Object[0]));
                isPass = false;
                break;
            } else {
                // 更新层级
                sortedCurrentDyAndChildDy.set("level", newLevel);
            }
        }
        if (isPass) {
            // The shifted levels of the node and its descendants are passed on under the key
            // "allNodes" only when every new level fits.
            GlobalParam.set("allNodes", sortedCurrentDyAndChildDys);
        }
    }
}
