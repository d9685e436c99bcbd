package demo.biz;

import anylink.common.base.AnyBusiness;
import demo.vo.Account;

/**
 * The business class of the inquiry: looks the account up and answers the VO with holder and
 * balance (response code 000), or 910 for an unknown account. An account that is not 10 digits
 * is a failure of the business class.
 */
public class AccountInquiry extends AnyBusiness {

    public void process() throws Exception {
        Account in = (Account) getRequestVo(), out = new Account();
        out.setAccount(in.getAccount());
        // The format is checked first, so the lookups below only ever see 10 digits.
        if (!in.getAccount().matches("\\d{10}")) {
            // No response code is set on this path; the VO goes back with only the account.
            setError("E01");
            setErrorMsg("account must be 10 digits");
        } else if (in.getAccount().equals("1234567890")) {
            out.setResCode("000");
            out.setName("KIM");
            out.setBalance(1500000);
        } else if (in.getAccount().equals("2345678901")) {
            out.setResCode("000");
            out.setName("LEE");
            out.setBalance(2500);
        } else {
            out.setResCode("910");
        }
        // The response VO is set on every path, the error path included.
        setResponseVo(out);
    }
}
