/*
 * Validates the page-frame registration on save. When a page frame is selected, its form is looked
 * up in bos_formmeta, and the save is cancelled with an error unless the form's parent number is
 * sitbs_pageframetpl. Other operations and saves without a page frame pass through unchanged.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * <b><font color='black'>PageFrameRegEdit</font></b> <br/>
 * 页面框架模板注册编辑页面
 */
public class PageFrameRegEdit extends HRDataBaseEdit {

	/**
	 * 页面框架字段标识
	 */
	private static final String KEY_PAGEFRAME = "pageframe";

	/**
	 * 表单元数据实体
	 */
	private static final String PAGE_FORMMETA = "bos_formmeta";

	/**
	 * 父级id
	 */
	private static final String FIELD_PARENTID = "parentid";

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate)args.getSource();
		if (HRStringUtils.equals(operate.getOperateKey(), "save")) {
			checkPageFrame(args);
		}
	}

	/**
	 * 校验页面框架
	 */
	private void checkPageFrame(BeforeDoOperationEventArgs args) {
		IDataModel model = getModel();
		IFormView view = getView();
		// When no page frame is selected, no check runs and the save continues.
		DynamicObject pageFrame = model.getDataEntity().getDynamicObject(KEY_PAGEFRAME);
		if (null != pageFrame) {
			// The frame's number is the value matched against the bos_formmeta number.
			String pageFrameNumber = pageFrame.getString("number");
			String extendNumber = getExtendNumber(pageFrameNumber);
			if (!"sitbs_pageframetpl".equals(extendNumber)) {
				view.showErrorNotification(ResManager.loadKDString("页面框架需要继承页面框架模版。",
						"PageFrameRegEdit_0",
						"sit-sitbs-formplugin",
						new Object[]{}));
				args.setCancel(true);
			}
		}
	}

	/**
	 * 获取父级单据编号
	 */
	private String getExtendNumber(String pageFrameNumber) {
		// Queries bos_formmeta for the form with the given number, selecting only parentid, and
		// returns the parent's number read through the "parentid.number" path.
		HRBaseServiceHelper helper = new HRBaseServiceHelper(PAGE_FORMMETA);
		DynamicObject extendObject = helper.queryOne(FIELD_PARENTID, new QFilter[]{new QFilter("number", "=", pageFrameNumber)});
		return extendObject.getString("parentid.number");
	}
}
