package vallavia.cenmapsdk.android.map;

/**
 * How the reticle is drawn with the overlays. MapDrawView's switch on the ordinal draws the
 * overlays only for the first mode.
 */
public enum ReticleDrawMode {
	ReticleDrawMode1
}
