/*
 * Holds a list of Integer ids, with helpers to remove one id and read the first; as a Task,
 * execute does nothing and returns 0, and the other fields are only initialised here.
 */
package vallavia.cenmapsdk.android.engine;

import java.util.ArrayList;

class IntQueue implements Task {
   ArrayList ids;
   boolean locked;
   HttpSession buffer;
   final MapCache owner;
   int sequence;
   boolean ready;
   
   IntQueue(MapCache owner) {
      this.owner = owner;
      this.ids = new ArrayList();
      this.locked = false;
      this.buffer = new HttpSession();
      this.sequence = 0;
      this.ready = false;
   }

   @Override
   public int execute() {
      return 0;
   }
   
   /**
    * Linear search that removes only the first matching entry; an id that is absent is ignored.
    */
   void removeId(int id) {
      int count = this.ids.size();

      int index;
      for(index = 0; index < count && id != (Integer)this.ids.get(index); ++index) {
         ;
      }

      if(index != count) {
         this.ids.remove(index);
      }

   }

   int firstId() {
      // An empty list also gives 0, so a stored id of 0 looks the same as no id.
      return this.ids.size() != 0?(Integer)this.ids.get(0):0;
   }
}
