// Stand-in for the HR base platform (not its real code): the base of an HR list plug-in.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public abstract class HRDataBaseList extends AbstractListPlugin {
}
