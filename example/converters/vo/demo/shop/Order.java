package demo.shop;

import java.io.Serializable;

/** An order: its lines (an array of the other VO) and free-text notes. */
public class Order implements Serializable {

    private String orderId;
    private Item[] items;
    private String[] notes;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }

    /**
     * The arrays are stored and returned as they are, not copied, so a caller's changes show in
     * the order.
     */
    public Item[] getItems() { return items; }
    public void setItems(Item[] items) { this.items = items; }

    public String[] getNotes() { return notes; }
    public void setNotes(String[] notes) { this.notes = notes; }
}
