package com.galvivo.player.list_video;

/**
 * Runnable that readies the host container, animates it open and then moves the player into the
 * portrait container.
 */
class ListFloatVideoFragment$1 implements Runnable {
    final ListFloatVideoFragment outer;

    ListFloatVideoFragment$1(final ListFloatVideoFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.animHelper.prepare(outer.host.getPlayerContainer());
        outer.animHelper.animateExpand(outer.host.getPlayerContainer(), new ListFloatAnimHelper.OnTransformStateListener() {
            @Override
            public void onTransformEnd() {
                // Portrait placement waits for the expand animation to finish.
                ListFloatVideoFragment$1.this.outer.moveToPortrait();
            }
        });
    }
}
