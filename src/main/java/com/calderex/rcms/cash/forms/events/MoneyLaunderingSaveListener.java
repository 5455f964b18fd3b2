/*
 * Listener with one callback that takes a MoneyLaunderingSaveEvent.
 */
package com.calderex.rcms.cash.forms.events;

import java.util.EventListener;

public interface MoneyLaunderingSaveListener extends EventListener 
{ 
    public void moneyLaunderingSaved(MoneyLaunderingSaveEvent e); 
}
