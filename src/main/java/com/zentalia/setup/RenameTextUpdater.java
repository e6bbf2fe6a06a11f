/*
 * Runnable that marks the name at position in the activity's adapter as selected and refreshes the
 * list. It then puts that name into the edit field with the cursor at its end. The adapter calls
 * run on whichever thread runs this Runnable; only the edit field update is posted to the UI
 * thread.
 */
package com.zentalia.setup;

class RenameTextUpdater implements Runnable {
    final RenameActivity activity;
    final int position;
    RenameTextUpdater(RenameActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.nameAdapter.setSelectedName((String) activity.nameAdapter.getItem(position));
        activity.nameAdapter.notifyDataSetChanged();
        activity.runOnUiThread(() -> {
            if (activity.nameEdit != null) {
                activity.nameEdit.setText(
                        (String) activity.nameAdapter.getItem(position));
                activity.nameEdit.setSelection(
                        ((String) activity.nameAdapter.getItem(position)).length());
            }
        });

    }}
