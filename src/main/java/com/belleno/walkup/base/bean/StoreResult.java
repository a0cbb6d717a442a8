/*
 * Adds two store lists, of Store_propEnergy and of Store_propMoney entries, to BaseResult.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class StoreResult extends BaseResult {

    public List<Store_propEnergy> prop_energy_list;
    public List<Store_propMoney> prop_money_list;
}
