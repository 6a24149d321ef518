// Stand-in for the host platform (not its real code): the view of a form.
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * Declares what plug-ins call on a view: reading its model, show parameter and controls,
 * notifying, confirming, opening forms, running operations, and setting visibility, enablement and
 * status.
 */
public interface IFormView {

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);

    void showForm(FormShowParameter parameter);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    void updateView(String key);

    String getPageId();

    IFormView getMainView();

    void sendFormAction(IFormView view);

    void createControlIndex(List<Control> controls);

    void updateControlMetadata(String key, Map<String, Object> metadata);
}
