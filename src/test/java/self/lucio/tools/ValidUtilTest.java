/*
 * Tests that a malformed mobile number is refused while the registration address is being built,
 * and that InputChecker.isValidAccount agrees with that refusal.
 */
package self.lucio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import UCUX.APP.AppTest;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.InputChecker;
import org.junit.Test;

/** The mobile number check that registration and login apply before anything is sent. */
public class ValidUtilTest extends AppTest {

    @Test
    public void malformedMobileNumbersAreRefused() throws Exception {
        // The backend is started because a valid number goes on to build an address from
        // backend.url().
        useBackend();
        // The bad numbers are: ten digits, twelve digits, a leading 2, and a letter in the last
        // place.
        for (String tel : new String[] {"1380013800", "138001380000", "23800138000", "1380013800a"}) {
            try {
                // Building the address throws CustomException carrying the invalid-account tip, so
                // no request is formed for a bad number.
                UserBiz.getUserRegistUrl(tel, "1234", "Lin Wei", (byte) 1, "secret1", 0);
                fail(tel);
            } catch (CustomException e) {
                assertEquals(InputChecker.getInValidAccountTipStr(), e.getMessage());
            }
            assertFalse(tel, InputChecker.isValidAccount(tel));
        }
        // Spaces around the number are trimmed, and the trimmed number leads the query as its tel
        // parameter.
        assertTrue(UserBiz.getUserRegistUrl(" 13800138000 ", "1234", "Lin Wei", (byte) 1, "secret1", 0)
                .startsWith(backend.url() + "/Auth/RegisterUser?tel=13800138000&"));
        assertTrue(InputChecker.isValidAccount("13800138000"));
    }
}
