/* Stand-in for the game engine's native library (libogrekit.so, not rebuilt here): an empty
   library, so that MyActivity can load it; the Java side calls nothing in it. */
