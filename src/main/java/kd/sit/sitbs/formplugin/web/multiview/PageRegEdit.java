/*
 * Blocks saving a page registration unless its number consists only of lowercase ASCII letters and
 * digits, showing an error notification and cancelling the operation otherwise.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * <b><font color='black'>PageRegEdit</font></b> <br/>
 * 页面配置注册编辑页面
 */
public class PageRegEdit extends HRDataBaseEdit {

	/**
	 * 只允许小写字母、数字
	 */
	private static final String REGEXP = "^[a-z0-9]+$";

	/**
	 * 正则判定数字字母调用
	 */
	private static final Pattern pattern = Pattern.compile(REGEXP);

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate)args.getSource();
		if (HRStringUtils.equals(operate.getOperateKey(), "save")) {
			checkNumber(args);
		}
	}

	/**
	 * 校验编码是否符合小写字母、数字组合
	 */
	private void checkNumber(BeforeDoOperationEventArgs args) {
		IFormView view = getView();
		IDataModel model = getModel();
		String number = model.getDataEntity().getString("number");
		// matches() requires the whole string to fit the pattern: "page01" passes, "Page01" and
		// "page_01" fail, and an empty string fails because of the + quantifier.
		Matcher matcher = pattern.matcher(number);
		if (!matcher.matches()) {
			view.showErrorNotification(ResManager.loadKDString("编码只允许为小写字母加数字组合。",
					"PageRegEdit_0",
					"sit-sitbs-formplugin",
					new Object[]{}));
			args.setCancel(true);
		}
	}
}
