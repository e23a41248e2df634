package capv.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement of the app's backend, for tests and the start command. There is no media
 * server here, so the SDP answer to a client's offer is made from the offer itself: the same media
 * sections, payload types and mids, the opposite direction and DTLS role, fresh ICE credentials;
 * an answer to a subscription carries the stream ids of the publisher's own offer.
 */
final class Sdp {

    private static final String[] KEPT = {"c=", "a=mid:", "a=rtpmap:", "a=fmtp:", "a=rtcp-fb:", "a=rtcp:",
            "a=rtcp-mux", "a=rtcp-rsize", "a=extmap:", "a=sctp-port:", "a=sctpmap:", "a=max-message-size:"};
    private static final String[] STREAM_IDS = {"a=msid:", "a=ssrc:", "a=ssrc-group:"};

    private Sdp() {
    }

    /**
     * @param offer     the client's offer
     * @param publish   true for the client's own media (the server receives), false for a
     *                  subscription (the server sends)
     * @param published for a subscription, the offer the publisher sent, or null
     */
    static String answer(String offer, boolean publish, String published) {
        List<List<String>> sections = sections(offer);
        List<List<String>> source = published == null ? new ArrayList<>() : sections(published);
        StringBuilder answer = new StringBuilder("v=0\r\no=- ")
                .append(Math.abs(new java.util.Random().nextLong() >> 1)).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String line : sections.get(0)) {
            if (line.startsWith("a=group:") || line.startsWith("a=msid-semantic")) {
                answer.append(line).append("\r\n");
            }
        }
        String ufrag = Crypto.random(8);
        String pwd = Crypto.random(24);
        StringBuilder fingerprint = new StringBuilder("a=fingerprint:sha-256 ");
        for (byte b : Crypto.randomBytes(32)) {
            fingerprint.append(fingerprint.length() > 22 ? ":" : "").append(String.format("%02X", b));
        }
        for (List<String> section : sections.subList(1, sections.size())) {
            String media = section.get(0);
            String kind = kind(media);
            answer.append(media).append("\r\n");
            String direction = kind.equals("application") ? null : "sendrecv";
            String setup = "actpass";
            for (String line : section.subList(1, section.size())) {
                if (isDirection(line)) {
                    direction = line.substring(2);
                } else if (line.startsWith("a=setup:")) {
                    setup = line.substring(8);
                } else if (startsWithAny(line, KEPT)) {
                    answer.append(line).append("\r\n");
                }
            }
            answer.append("a=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd).append("\r\n")
                    .append(fingerprint).append("\r\na=setup:").append(setup.equals("active") ? "passive" : "active")
                    .append("\r\n");
            if (direction != null) {
                boolean clientSends = direction.equals("sendrecv") || direction.equals("sendonly");
                boolean clientReceives = direction.equals("sendrecv") || direction.equals("recvonly");
                answer.append(publish ? (clientSends ? "a=recvonly" : "a=inactive")
                        : (clientReceives ? "a=sendonly" : "a=inactive")).append("\r\n");
                if (!publish && clientReceives) {
                    for (List<String> from : source) {
                        if (from != source.get(0) && kind(from.get(0)).equals(kind)) {
                            for (String line : from) {
                                if (startsWithAny(line, STREAM_IDS)) {
                                    answer.append(line).append("\r\n");
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        return answer.toString();
    }

    /** Whether the offer sends video: a screen share republished from an audio call. */
    static boolean sendsVideo(String offer) {
        for (List<String> section : sections(offer)) {
            if (section.get(0).startsWith("m=video")) {
                boolean sends = true;
                for (String line : section) {
                    if (isDirection(line)) {
                        sends = line.equals("a=sendrecv") || line.equals("a=sendonly");
                    }
                }
                if (sends) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The session part, then one list of lines per media section (its m= line first). */
    private static List<List<String>> sections(String sdp) {
        List<List<String>> sections = new ArrayList<>();
        sections.add(new ArrayList<>());
        for (String line : (sdp == null ? "" : sdp).split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new ArrayList<>());
            }
            if (!line.isEmpty()) {
                sections.get(sections.size() - 1).add(line);
            }
        }
        return sections;
    }

    private static String kind(String mediaLine) {
        int space = mediaLine.indexOf(' ');
        return mediaLine.substring(2, space < 0 ? mediaLine.length() : space);
    }

    private static boolean isDirection(String line) {
        return line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")
                || line.equals("a=inactive");
    }

    private static boolean startsWithAny(String line, String[] prefixes) {
        for (String prefix : prefixes) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
