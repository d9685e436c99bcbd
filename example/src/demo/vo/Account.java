package demo.vo;

import java.io.Serializable;

/** The account as the business side sees it; the project's VoConverter makes its wrapper. */
public class Account implements Serializable {

    private String resCode;
    private String account;
    private String name;
    /**
     * resCode stays null until set, for example on AccountInquiry's error path. AccountReply
     * copies it into the header as it is.
     */
    private long balance;

    public String getResCode() { return resCode; }
    public void setResCode(String resCode) { this.resCode = resCode; }

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public long getBalance() { return balance; }
    public void setBalance(long balance) { this.balance = balance; }
}
