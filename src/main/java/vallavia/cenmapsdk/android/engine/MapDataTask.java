/*
 * Holds a label request and its data bytes for the overlay queue, but execute does no work and
 * returns 0.
 */
package vallavia.cenmapsdk.android.engine;

class MapDataTask implements Task
{
    byte[] data;
    LabelCache request;
    final OverlayManager owner;
    boolean finished;
    
    MapDataTask(final OverlayManager owner) {
        this.owner = owner;
        this.finished = false;
    }
    
    @Override
    public int execute() {
        return 0;
    }
}
