package kd.sit.sitbs.basecfg;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbs.TestSupport;

class TaxGroupListTest {

    @BeforeEach
    void reset() {
        TestSupport.reset();
    }

    @Test
    void disableRunsOnlyAfterYes() {
        put("sitbs_taxgroup", "id", 1L, "number", "G1", "name", "个人所得税", "enable", "1");
        ListView list = TestSupport.openList("sitbs_taxgroup", "sitbs");
        list.select(1L);

        list.invokeOperation("disable");
        assertNotNull(list.confirm);
        assertEquals("1", new HRBaseServiceHelper("sitbs_taxgroup").queryOne(1L).getString("enable"));

        list.closeConfirm(MessageBoxResult.Yes);
        assertEquals("0", new HRBaseServiceHelper("sitbs_taxgroup").queryOne(1L).getString("enable"));
    }
}
