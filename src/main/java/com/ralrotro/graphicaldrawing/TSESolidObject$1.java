package com.ralrotro.graphicaldrawing;

class TSESolidObject$1 {
   static Class cachedClass;

   /**
    * Loads a class by name. A missing class surfaces as NoClassDefFoundError with the original
    * cause attached.
    */
   static Class class$(String className) {
      try {
         Class samePackage;
         try {
            samePackage = Class.forName(className);
         } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError().initCause(ex);
         }
         return samePackage;
      } catch (Throwable local) {
         throw rethrow$(local);
      }
   }

   /**
    * Because T is erased, the cast never checks, so any throwable escapes unchanged without being
    * declared.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
