// Stand-in for the app's server: its database. Read once from donnees.json at start, then kept in
// memory and changed by each call; it also holds what the SMS gateway and receipt mail stand-ins "sent".
package serveur;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

/** Rows are maps whose keys are the names the app's model classes read (User, MaCoursePVal, ...). */
class Donnees {

    static final int DUREE_PROPOSITION_SECONDES = 15;

    Map<String, String> reglages;
    List<Map<String, String>> utilisateurs, sessions, chauffeurs, courses, reservations, reclamations, messages, notifications;
    List<Lieu> lieux;

    // Créé pendant que le serveur tourne.
    Map<String, String> codesSms = new HashMap<>();          // deviceid|telephone -> code en attente
    Map<String, String> derniersCodesSms = new HashMap<>();  // telephone -> dernier code envoyé
    List<Map<String, String>> recusEnvoyes = new ArrayList<>();
    Map<String, String> tokensPush = new HashMap<>();        // id_user -> token de notification
    Map<String, List<Map<String, String>>> propositions = new HashMap<>(); // id_course -> offres ouvertes

    /** A place; Gson writes it as PlaceDetails (numbers for the coordinates). */
    static class Lieu {
        String place_id, name, adresse;
        double location_latitude, location_longitude;
    }

    static Donnees charger(String chemin) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(chemin)), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, Donnees.class);
    }

    /** A row from key/value pairs: ligne("message", "ok", "contenu", "102,103"). */
    static Map<String, String> ligne(String... clesValeurs) {
        Map<String, String> l = new LinkedHashMap<>();
        for (int i = 0; i + 1 < clesValeurs.length; i += 2) l.put(clesValeurs[i], clesValeurs[i + 1]);
        return l;
    }

    static Map<String, String> trouver(List<Map<String, String>> liste, String cle, String valeur) {
        for (Map<String, String> ligne : liste) {
            if (valeur != null && valeur.equals(ligne.get(cle))) return ligne;
        }
        return null;
    }

    Map<String, String> utilisateur(String idUser) {
        return trouver(utilisateurs, "id_user", idUser);
    }

    Map<String, String> chauffeur(String idDriver) {
        return trouver(chauffeurs, "id_user_driver", idDriver);
    }

    Map<String, String> course(String idCourse) {
        return trouver(courses, "id_course", idCourse);
    }

    /** The user behind a session (device + token issued to it), or null. */
    Map<String, String> appelant(String deviceid, String token) {
        for (Map<String, String> s : sessions) {
            if (s.get("deviceid").equals(deviceid) && s.get("token").equals(token)) {
                return trouver(utilisateurs, "telephone", s.get("telephone"));
            }
        }
        return null;
    }

    /** The course if it belongs to this passenger, else null. */
    Map<String, String> courseDe(String idCourse, Map<String, String> user) {
        Map<String, String> c = course(idCourse);
        return c != null && c.get("id_user_passager").equals(user.get("id_user")) ? c : null;
    }

    Map<String, String> reclamation(String idCourse, String idUser) {
        for (Map<String, String> r : reclamations) {
            if (r.get("id_course").equals(idCourse) && r.get("id_user").equals(idUser)) return r;
        }
        return null;
    }

    /** The passenger's course ids that have a complaint, comma-separated ("102,103"). */
    String idsReclamations(String idUser) {
        StringJoiner ids = new StringJoiner(",");
        for (Map<String, String> r : reclamations) {
            if (r.get("id_user").equals(idUser)) ids.add(r.get("id_course"));
        }
        return ids.toString();
    }

    /** The User reply: the shared settings, then the user's own record. */
    Map<String, String> profil(Map<String, String> user) {
        Map<String, String> p = new LinkedHashMap<>(reglages);
        p.putAll(user);
        p.put("nbre_notif", String.valueOf(notifications.size()));
        p.put("liste_id_course_reclamations", idsReclamations(user.get("id_user")));
        return p;
    }

    /** A course or reservation row with its driver's fields (MaCoursePVal names). */
    Map<String, String> avecChauffeur(Map<String, String> base) {
        Map<String, String> r = new LinkedHashMap<>(base);
        Map<String, String> ch = chauffeur(base.get("id_driver"));
        if (ch == null) ch = ligne("photo_profil", "", "nom", "", "prenom", "", "driver_note", "0", "telephone", "");
        r.putAll(ligne("driver_photo_profil", ch.get("photo_profil"), "nom", ch.get("nom"), "prenom", ch.get("prenom"),
                "driver_note", ch.get("driver_note"), "telephone", ch.get("telephone")));
        return r;
    }

    /** The passenger's latest course that is neither ended nor cancelled, or null. */
    Map<String, String> courseEnCours(String idUser) {
        Map<String, String> enCours = null;
        for (Map<String, String> c : courses) {
            String statut = c.get("statut");
            if (c.get("id_user_passager").equals(idUser) && !statut.equals("terminee") && !statut.equals("annulee")) enCours = c;
        }
        return enCours;
    }

    /** Appends a message to a course's conversation (origine "0" passenger, "1" driver). */
    void ajouterMessage(String idCourse, String origine, String texte) {
        messages.add(ligne("id_course", idCourse, "origine", origine, "message", texte,
                "date_message", maintenant("yyyy-MM-dd"), "heure_message", maintenant("HH:mm:ss")));
    }

    String nouvelIdCourse() {
        int max = 0;
        for (Map<String, String> c : courses) max = Math.max(max, Integer.parseInt(c.get("id_course")));
        for (Map<String, String> c : reservations) max = Math.max(max, Integer.parseInt(c.get("id_course")));
        return String.valueOf(max + 1);
    }

    String nouvelIdUser() {
        int max = 0;
        for (Map<String, String> u : utilisateurs) max = Math.max(max, Integer.parseInt(u.get("id_user")));
        return String.valueOf(max + 1);
    }

    /** A driver's offer for a course: the course price plus the driver's own markup. */
    Map<String, String> proposition(Map<String, String> course, Map<String, String> ch, String tarif) {
        if (tarif == null || tarif.isEmpty()) {
            tarif = course.get("course_tarif");
            try {
                tarif = String.valueOf(Integer.parseInt(tarif.trim()) + Integer.parseInt(ch.get("majoration")));
            } catch (NumberFormatException e) {
                // tarif non numérique : proposé tel quel
            }
        }
        String[] depart = course.get("position_depart").split(",");
        double km = distanceKm(Double.parseDouble(ch.get("latitude")), Double.parseDouble(ch.get("longitude")),
                Double.parseDouble(depart[0]), Double.parseDouble(depart[1]));
        Map<String, String> p = ligne("id_user_driver", ch.get("id_user_driver"), "id_course", course.get("id_course"),
                "vrai_prenom", ch.get("prenom"), "driver_photo_profil", ch.get("photo_profil"), "driver_note", ch.get("driver_note"),
                "voiture", ch.get("marque") + " " + ch.get("modele"), "distance", String.format(Locale.FRANCE, "%.1f km", km),
                "nbre_courses", ch.get("nbre_courses"), "tarif_proposer", tarif);
        p.put("expire", String.valueOf(System.currentTimeMillis() + DUREE_PROPOSITION_SECONDES * 1000L));
        return p;
    }

    /** The course's offers that have not expired, each with its countdown_restant in seconds. */
    List<Map<String, String>> propositionsOuvertes(String idCourse) {
        List<Map<String, String>> ouvertes = new ArrayList<>();
        List<Map<String, String>> liste = propositions.getOrDefault(idCourse, new ArrayList<>());
        liste.removeIf(p -> Long.parseLong(p.get("expire")) <= System.currentTimeMillis());
        for (Map<String, String> p : liste) ouvertes.add(pourEnvoi(p));
        return ouvertes;
    }

    static Map<String, String> pourEnvoi(Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>(p);
        long restant = (Long.parseLong(r.remove("expire")) - System.currentTimeMillis() + 999) / 1000;
        r.put("countdown_restant", String.valueOf(Math.max(0, restant)));
        return r;
    }

    Lieu lieuLePlusProche(double lat, double lon) {
        Lieu proche = null;
        for (Lieu l : lieux) {
            if (proche == null || distanceKm(lat, lon, l.location_latitude, l.location_longitude)
                    < distanceKm(lat, lon, proche.location_latitude, proche.location_longitude)) proche = l;
        }
        return proche;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Lower case without accents, for searching places. */
    static String simplifier(String texte) {
        return Normalizer.normalize(texte, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String maintenant(String format) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(format));
    }
}
