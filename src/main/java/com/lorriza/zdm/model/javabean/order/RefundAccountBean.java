package com.lorriza.zdm.model.javabean.order;

/**
 * Where a refund of the order goes: the pay type's account, sent back with the refund form.
 */
public class RefundAccountBean {
    private int accountType;
    private String accountTypeName;
    private String bankAccount;
    private String accountName;

    public int getAccountType() {
        return accountType;
    }

    public String getAccountTypeName() {
        return accountTypeName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getAccountName() {
        return accountName;
    }
}
