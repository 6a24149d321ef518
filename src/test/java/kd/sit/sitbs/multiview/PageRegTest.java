/*
 * Checks that saving page registrations and page frame registrations follows their validation
 * rules, using the in-memory store that TestSupport keeps. saveNew opens a new form, sets one
 * field and invokes save. save wraps it and works out success by comparing the stored row count
 * before and after. forms() seeds form metadata whose parentid links decide whether a frame
 * descends from the frame template.
 */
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

    /**
     * Runs before each test so rows put by one test never reach the next.
     */
    @BeforeEach
    void reset() {
        TestSupport.reset();
    }

    /** Saves a new form of that id with the field set; returns the form. */
    private static FormView saveNew(String formId, String field, Object value) {
        FormView form = TestSupport.open(formId, "sitbs");
        // A null value skips setValue, so the field keeps its default; templateChildOrNoFrameSaves
        // uses this to save with no frame at all.
        if (value != null) {
            form.getModel().setValue(field, value);
        }
        form.invokeOperation("save");
        return form;
    }

    /** Saves a new form of that id with the field set; true when the row was stored. */
    private static boolean save(String formId, String field, Object value) {
        // Counts every stored id of that form, since the filter is null.
        int before = TestSupport.ids(formId, null).size();
        FormView form = saveNew(formId, field, value);
        boolean saved = TestSupport.ids(formId, null).size() > before;
        // Ties the two signals together: a save that added a row must have logged no errors, and a
        // refused save must have logged at least one.
        assertEquals(saved, form.errors.isEmpty());
        return saved;
    }

    @Test
    void pageNumberMustBeLowercaseLettersAndDigits() {
        // An underscore and a capital letter make the number fail, while "page01" saves.
        assertFalse(save("sitbs_pagereg", "number", "Page_01"));
        assertTrue(save("sitbs_pagereg", "number", "page01"));
    }

    /**
     * Frame 3 has parent 2 (bos_list), while frame 4 has parent 1, the template.
     */
    private static void forms() {
        put("bos_formmeta", "id", 1L, "number", "sitbs_pageframetpl");
        put("bos_formmeta", "id", 2L, "number", "bos_list");
        put("bos_formmeta", "id", 3L, "number", "sitbs_otherframe", "parentid", 2L);
        put("bos_formmeta", "id", 4L, "number", "sitbs_taxframe", "parentid", 1L);
    }

    @Test
    void pageFrameMustInheritTheTemplate() {
        forms();
        // Frame 3 descends from bos_list rather than the template, so the save is refused.
        FormView form = saveNew("sitbs_pageframereg", "pageframe", 3L);
        assertEquals("[页面框架需要继承页面框架模版。]", form.errors.toString());
        // The refused save leaves the store empty.
        assertEquals("[]", TestSupport.ids("sitbs_pageframereg", null).toString());
    }

    @Test
    void templateChildOrNoFrameSaves() {
        forms();
        assertTrue(save("sitbs_pageframereg", "pageframe", 4L));
        // A null frame skips setValue, and that save also succeeds.
        assertTrue(save("sitbs_pageframereg", "pageframe", null));
    }
}
