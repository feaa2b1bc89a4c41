/*
 * Parses the same semicolon-separated region text as RegionIndex into PathNode boxes. On a tap it
 * picks the box that contains the point, sets the owner's serverPath to that box's depth and posts
 * a TitleTimeCheck to the engine's request queue.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class RegionLookup {
   final TileCache owner;
   public final List regions;

   public RegionLookup(TileCache owner) {
      this.owner = owner;
      this.regions = new ArrayList();
   }

   /**
    * Entries are a depth followed by two number pairs for start and end; parts after the fifth are
    * ignored and a missing part throws.
    */
   void parseRegions(String text) {
      String[] entries = text.split(";");

      for(int index = 0; index < entries.length; ++index) {
         String entry = entries[index];
         String[] parts = entry.split(",");
         PathNode node = new PathNode(this);
         node.depth = Integer.valueOf(parts[0]);
         node.start = new GeoPoint(Double.valueOf(parts[1]), Double.valueOf(parts[2]));
         node.end = new GeoPoint(Double.valueOf(parts[3]), Double.valueOf(parts[4]));
         this.regions.add(node);
      }

   }

   public void onTap(GeoPoint point) {
      for(int index = 0; index < this.regions.size(); ++index) {
         PathNode node = (PathNode)this.regions.get(index);
         // Containment is strict and takes start as the lower latitude and longitude: start
         // (39,116) and end (40,117) match (39.5,116.5) but not a point on an edge. With
         // overlapping boxes the last match wins.
         if(point.latitude > node.start.latitude && point.latitude < node.end.latitude && point.longitude > node.start.longitude && point.longitude < node.end.longitude) {
            this.owner.serverPath = String.valueOf(node.depth);
         }
      }

      // Posted whether or not a box matched, so serverPath may keep its previous value.
      this.owner.engine.getRequestQueue().post(new TitleTimeCheck(this.owner));
   }
}
