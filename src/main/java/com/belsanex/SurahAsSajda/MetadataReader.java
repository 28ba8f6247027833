package com.belsanex.SurahAsSajda;

/**
 * The reader a TrackMetadata belongs to.
 */
final class MetadataReader {
}
