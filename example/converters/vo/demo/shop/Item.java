/*
 * A plain serializable holder for one order line: item code, quantity and price, each read and
 * written only through its getter and setter.
 */
package demo.shop;

import java.io.Serializable;

/** One line of an order. */
public class Item implements Serializable {

    private String code;
    private int qty;
    private long price;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public int getQty() { return qty; }
    public void setQty(int qty) { this.qty = qty; }

    public long getPrice() { return price; }
    public void setPrice(long price) { this.price = price; }
}
