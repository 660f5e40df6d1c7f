package com.telvirix.tool;

/**
 * Implemented by the Activity that hosts the login fragments: swaps the fragment of oldState for
 * the one of newState.
 */
public interface FragmentListener {
    public void onChangeFragment(int newState, int oldState);
}
