/*
 * Turns a semicolon-separated text of regions into TileRequestBounds objects in the public regions
 * list; onTap accepts a point but does nothing with it.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class RegionIndex {
   final TileCache2 owner;
   public final List regions;

   public RegionIndex(TileCache2 owner) {
      this.owner = owner;
      this.regions = new ArrayList();
   }

   /**
    * Each entry is a level then four numbers, e.g. "5,40,116,39,117" gives level 5, topLeft
    * (40,116) and bottomRight (39,117); a short or non-numeric entry throws, as does empty text.
    */
   void parseRegions(String text) {
      String[] entries = text.split(";");

      for(int index = 0; index < entries.length; ++index) {
         String entry = entries[index];
         String[] parts = entry.split(",");
         TileRequestBounds bounds = new TileRequestBounds(this);
         bounds.level = Integer.valueOf(parts[0]);
         bounds.topLeft = new GeoPoint(Double.valueOf(parts[1]), Double.valueOf(parts[2]));
         bounds.bottomRight = new GeoPoint(Double.valueOf(parts[3]), Double.valueOf(parts[4]));
         this.regions.add(bounds);
      }

   }

   public void onTap(GeoPoint point) {
   }
}
