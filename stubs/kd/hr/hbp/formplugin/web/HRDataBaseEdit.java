// Stand-in for the HR base platform (not its real code): the base of an HR edit form plug-in.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class HRDataBaseEdit extends AbstractFormPlugin {
}
