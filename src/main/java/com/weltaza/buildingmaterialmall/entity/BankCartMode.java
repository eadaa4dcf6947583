/*
 * A bank card with its id, bank, number and kind, read-only and filled from the card list
 * response.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;

/**
 * 银行卡(get_card_list 的列表项)。作为 "bankCartMode" extra 传递, 所以是 Serializable
 */
public class BankCartMode extends CommonMode implements Serializable {
    private int card_id;// 银行卡id
    /**
     * Defaults to 0 when the key is absent, which is the plain deletable card case.
     */
    private int bank_type;// 0 普通卡(可删除), 1 装修返利卡, 2 建材返利卡
    private String card_bank;// 开户银行
    private String card_no;// 卡号
    private int type;

    public int getCard_id() {
        return card_id;
    }

    public int getBank_type() {
        return bank_type;
    }

    public String getCard_bank() {
        return card_bank;
    }

    public String getCard_no() {
        return card_no;
    }

    public int getType() {
        return type;
    }
}
