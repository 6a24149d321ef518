// Stand-in for the host platform (not its real code): the base of a form plug-in; every event does nothing.
package kd.bos.form.plugin;

import java.util.Arrays;
import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.mvc.form.FormView;

/**
 * setView must run first, since getModel, getControl and addItemClickListeners each go through the
 * view and would throw NullPointerException without it. addItemClickListeners casts the view to
 * FormView and adds the toolbar keys to its itemClickToolbars. Subclasses override the empty hooks
 * they need.
 */
public abstract class AbstractFormPlugin implements ClickListener {

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /** Item clicks of these toolbars reach itemClick. */
    public void addItemClickListeners(String... toolbarKeys) {
        ((FormView) view).itemClickToolbars.addAll(Arrays.asList(toolbarKeys));
    }

    public void registerListener(EventObject e) {
    }

    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
    }

    public void onGetControl(OnGetControlArgs e) {
    }

    @Override
    public void click(EventObject evt) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs args) {
    }

    public void beforeItemClick(BeforeItemClickEvent evt) {
    }

    public void itemClick(ItemClickEvent evt) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }
}
