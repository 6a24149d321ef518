/*
 * Fills the store from example/rows.txt, then drives the tax item list and a new tax item form of
 * app sitbs through Host and prints the results. The rows have to be stored first, because the
 * list tree, the node click and the form's plug-ins all read the store. The form steps depend on
 * order: the data type is set before the three fields are read, and both dates are set before the
 * save.
 */
package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.Host;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

/**
 * Does the platform's part once: puts the rows of example/rows.txt into the stand-in's store, opens
 * the tax item list of app sitbs and a new tax item, and prints what the plug-ins make of them.
 */
public class TaxItemLibraryExample {

    public static void main(String[] args) throws Exception {
        // Each line is an entity number followed by field=value cells, all separated by "|". Lines
        // starting with "#" and blank lines are skipped.
        for (String line : Files.readAllLines(Paths.get("example", "rows.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                // The "|" is escaped because String.split takes a regular expression.
                put(line.split("\\|"));
            }
        }

        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setBillFormId("sitbs_taxitem");
        listParameter.setCheckRightAppId("sitbs");
        ListView list = (ListView) Host.open(listParameter);
        System.out.println("Tax item tree of app sitbs:");
        // Prints the whole tree depth first, starting at the root.
        print(list.getTreeModel().getRoot(), "");

        TreeView tree = list.getControl("treeview");
        // Simulates a click on node "31". The query that follows prints the items the list shows
        // after that click.
        tree.treeNodeClick(null, "31");
        System.out.println("Tax items listed under node 31:");
        for (DynamicObject item : list.queryList()) {
            System.out.println("  " + item.getString("number") + " " + item.getString("name"));
        }

        FormShowParameter itemParameter = new FormShowParameter();
        itemParameter.setFormId("sitbs_taxitem");
        itemParameter.setCheckRightAppId("sitbs");
        FormView item = Host.open(itemParameter);
        // Setting the data type runs the form's change handling. The loop below then reads back
        // how each of the three fields was left: visible, required, and its value.
        item.getModel().setValue("datatype", "1030");
        System.out.println("Data type text:");
        for (String field : Arrays.asList("datalength", "dataprecision", "dataround")) {
            System.out.println("  " + field + ": visible " + item.visible.get(field) + ", required "
                    + item.mustInput.get(field) + ", value " + item.getModel().getValue(field));
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        item.getModel().setValue("bred", dateFormat.parse("2026-01-01"));
        // The expiry date is one day before the effective date, so a refused save prints the
        // view's tips.
        item.getModel().setValue("brled", dateFormat.parse("2025-12-31"));
        boolean saved = item.invokeOperation("save").isSuccess();
        System.out.println("Save with the expiry date before the effective date: " + (saved ? "saved" : "refused: " + item.tips));
    }

    /**
     * cells[0] is the entity number; every later cell becomes a name and value pair. For example,
     * "sitbs_taxitem|number=A|x=1;2" with x of kind "mref" becomes ("number", "A", "x", ["1",
     * "2"]).
     */
    private static void put(String[] cells) {
        List<Object> fieldValues = new ArrayList<>();
        for (int i = 1; i < cells.length; i++) {
            // The cell is split at the first "=" only, so a value may itself contain "=". A cell
            // with no "=" throws ArrayIndexOutOfBoundsException at fieldValue[1].
            String[] fieldValue = cells[i].split("=", 2);
            FieldProp prop = EntityMetadataCache.getDataEntityType(cells[0]).getProperty(fieldValue[0]);
            fieldValues.add(fieldValue[0]);
            // A field unknown to the entity (null prop) keeps its value as plain text.
            fieldValues.add(prop != null && "mref".equals(prop.getKind()) ? Arrays.asList(fieldValue[1].split(";")) : fieldValue[1]);
        }
        Host.put(cells[0], fieldValues.toArray());
    }

    /**
     * Each level indents two more spaces; a node whose children are null is printed as a leaf.
     */
    private static void print(TreeNode node, String indent) {
        System.out.println(indent + node.getId() + " " + node.getText());
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                print(child, indent + "  ");
            }
        }
    }
}
