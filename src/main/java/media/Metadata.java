package media;

// An entry of media metadata.
public interface Metadata {
}
