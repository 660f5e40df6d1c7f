/*
 * Callback shape taking a status tag and a string results table.
 */
package com.game.bridge;

import java.util.Hashtable;

public interface Delegate
{
    void onResult(int tag, Hashtable<String, String> datas);
}
