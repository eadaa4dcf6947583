/*
 * Declares callbacks to open product details or add a SKU to the cart.
 */
package com.weltaza.buildingmaterialmall.contract;

public class Hicontract {
    public interface ProprietaryContract{
        void goToProprietaryDetailActivity(String sku, String originalprice);
        void addShoppingCart(String sku);
    }
}
