/*
 * Loads a class by name and keeps one loaded class in cachedClass. Callers test and fill
 * cachedClass themselves, as TSESolidObject does when it builds RESIZABILITY_ID.
 */
package com.ralrotro.graphicaldrawing;

class ClassLoading {
   static Class cachedClass;

   /**
    * Loads a class by name. A missing class surfaces as NoClassDefFoundError with the original
    * cause attached.
    */
   static Class loadClass(String className) {
      try {
         Class loadedClass;
         try {
            loadedClass = Class.forName(className);
         } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError().initCause(ex);
         }
         return loadedClass;
      } catch (Throwable thrown) {
         // rethrow never returns, and the throw only satisfies the compiler. Checked throwables
         // pass out of this method undeclared.
         throw rethrow(thrown);
      }
   }

   /**
    * Because T is erased, the cast never checks, so any throwable escapes unchanged without being
    * declared.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
