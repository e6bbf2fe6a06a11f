// Stand-in for the Ximalaya (fmxos) SDK's album price: the members the app calls.
package com.fmxos.platform.sdk;

public class XmlyPriceType {
    private double price;
    private double discountedPrice;

    public XmlyPriceType(double price, double discountedPrice) {
        this.price = price;
        this.discountedPrice = discountedPrice;
    }

    public double getPrice() { return price; }

    public double getDiscountedPrice() { return discountedPrice; }
}
