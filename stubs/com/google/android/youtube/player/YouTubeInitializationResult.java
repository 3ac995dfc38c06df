package com.google.android.youtube.player;

// Stands in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeInitializationResult):
// the stand-in player and thumbnail views always initialise, so no failure reason is ever given.

public enum YouTubeInitializationResult {
}
