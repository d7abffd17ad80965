/*
 * Describes a network connection by type, display name and status; each connection type carries a
 * human-readable label.
 */
package app.audio.calc;

public interface NetworkInfo2 {

    ConnectionType getConnectionType();

    String getDisplayName();

    String getStatus();

    enum ConnectionType {
        WIFI("WiFi"), CELLULAR("Cellular"), NO_CONNECTION("No Connection");

        private final String label;

        ConnectionType(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }
    }
}
