package kd.sit.sitbs.multiview;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.sit.sitbs.TestSupport;

class PageRegTest {

    @BeforeEach
    void reset() {
        TestSupport.reset();
    }

    /** Saves a new form of that id with the field set; true when the row was stored. */
    private static boolean save(String formId, String field, Object value) {
        int before = TestSupport.ids(formId, null).size();
        FormView form = TestSupport.open(formId, "sitbs");
        if (value != null) {
            form.getModel().setValue(field, value);
        }
        form.invokeOperation("save");
        boolean saved = TestSupport.ids(formId, null).size() > before;
        assertEquals(saved, form.errors.isEmpty());
        return saved;
    }

    @Test
    void pageNumberMustBeLowercaseLettersAndDigits() {
        assertFalse(save("sitbs_pagereg", "number", "Page_01"));
        assertTrue(save("sitbs_pagereg", "number", "page01"));
    }

    private static void forms() {
        put("bos_formmeta", "id", 1L, "number", "sitbs_pageframetpl");
        put("bos_formmeta", "id", 2L, "number", "bos_list");
        // The plug-in looks the chosen frame up by number with the frame's id.
        put("bos_formmeta", "id", 3L, "number", "3", "parentid", 2L);
        put("bos_formmeta", "id", 4L, "number", "4", "parentid", 1L);
    }

    @Test
    void pageFrameMustInheritTheTemplate() {
        forms();
        assertFalse(save("sitbs_pageframereg", "pageframe", 3L));
    }

    @Test
    void templateChildOrNoFrameSaves() {
        forms();
        assertTrue(save("sitbs_pageframereg", "pageframe", 4L));
        assertTrue(save("sitbs_pageframereg", "pageframe", null));
    }
}
