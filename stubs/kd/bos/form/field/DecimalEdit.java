// Stand-in for the host platform (not its real code): the control of a number field.
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
}
