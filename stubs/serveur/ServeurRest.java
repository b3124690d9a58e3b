// Stand-in for the app's server: its REST side (the getapi/*.php pages and inserer_user.php), with
// the SMS gateway that sends the sign-in codes and the mail that sends payment receipts.
package serveur;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static serveur.Donnees.ligne;

/** Answers each page from the shared {@link Donnees}; the caller is found from its session headers. */
class ServeurRest {

    static final int TAILLE_PAGE_NOTIFICATIONS = 8;

    private final Donnees d;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** A refused call: its HTTP status and the French message sent back in a Message. */
    private static class Refus extends RuntimeException {
        final int code;

        Refus(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    ServeurRest(Donnees d, int port) throws IOException {
        this.d = d;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::traiter);
        http.start();
    }

    void arreter() {
        http.stop(0);
    }

    private void traiter(HttpExchange ex) throws IOException {
        int code = 200;
        Object corps;
        try {
            String page = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = parametres(ex);
            synchronized (d) {
                corps = repondre(page, p, ex);
            }
        } catch (Refus r) {
            code = r.code;
            corps = message(r.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            corps = message("Erreur du serveur : " + e);
        }
        byte[] octets = gson.toJson(corps).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, octets.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(octets);
        }
    }

    private Object repondre(String page, Map<String, String> p, HttpExchange ex) {
        String deviceid = entete(ex, "Coursa_deviceid");
        String telephone = entete(ex, "Coursa_telephone");
        switch (page) {
            case "getapi/generer_token_principal.php":
                return genererToken(p.get("type"), deviceid, telephone);
            case "getapi/telephone.php":
                return connexionUser(p.get("telephone"), deviceid, jeton(ex));
            case "getapi/verifier_numero_telephone.php":
                return envoyerCodeSms(deviceid, telephone);
            case "getapi/verifier_code_sms.php":
                return verifierCodeSms(p.get("code"), deviceid, telephone);
            case "inserer_user.php":
                return insererUser(p);
            case "getapi/enregistrer_token.php":
                return enregistrerTokenPush(p.get("token"), p.get("id_user"));
            default:
                return pageAvecSession(page, p, appelant(ex));
        }
    }

    /** Pages that need a session. The passenger's lists are short: all rows come on any page asked. */
    private Object pageAvecSession(String page, Map<String, String> p, Map<String, String> user) {
        String idUser = user.get("id_user");
        switch (page) {
            case "getapi/mes_courses_passager.php": {
                List<Map<String, String>> lignes = new ArrayList<>();
                for (Map<String, String> c : d.courses) {
                    if (c.get("id_user_passager").equals(idUser) && c.get("statut").equals("terminee")) {
                        Map<String, String> l = d.avecChauffeur(c);
                        l.put("signaler", d.reclamation(c.get("id_course"), idUser) != null ? "1" : "0");
                        lignes.add(l);
                    }
                }
                return plusRecentsDabord(lignes);
            }
            case "getapi/mes_reservations_passager.php": {
                List<Map<String, String>> lignes = new ArrayList<>();
                for (Map<String, String> r : d.reservations) {
                    if (r.get("id_user_passager").equals(idUser)) lignes.add(d.avecChauffeur(r));
                }
                return plusRecentsDabord(lignes);
            }
            case "getapi/mes_reclamations_passager.php": {
                List<Map<String, String>> lignes = new ArrayList<>();
                for (Map<String, String> r : d.reclamations) {
                    Map<String, String> c = d.course(r.get("id_course"));
                    if (r.get("id_user").equals(idUser) && c != null) {
                        Map<String, String> l = d.avecChauffeur(c);
                        l.putAll(r);
                        l.put("signaler", "1");
                        lignes.add(l);
                    }
                }
                return plusRecentsDabord(lignes);
            }
            case "getapi/signaler_course.php": {
                Map<String, String> c = d.courseDe(p.get("id_course"), user);
                String texte = p.getOrDefault("message_reclamation", "").trim();
                if (c == null) return message("Cette course ne fait pas partie de vos courses.");
                if (d.reclamation(c.get("id_course"), idUser) != null) return message("Vous avez déjà signalé cette course.");
                if (texte.isEmpty()) return message("Veuillez décrire le problème rencontré.");
                d.reclamations.add(ligne("id_course", c.get("id_course"), "id_user", idUser,
                        "status_reclamation", "En attente de traitement", "reclamation_message", texte, "reclamation_reponse", "",
                        "date_reclamation", Donnees.maintenant("yyyy-MM-dd"), "heure_reclamation", Donnees.maintenant("HH:mm"),
                        "date_reclamation_reponse", "", "heure_reclamation_reponse", ""));
                return ligne("message", "ok", "contenu", d.idsReclamations(idUser));
            }
            case "getapi/supprimer_reclamation.php": {
                Map<String, String> c = d.courseDe(p.get("id_course"), user);
                if (c == null) return message("Cette course ne fait pas partie de vos courses.");
                if (!d.reclamations.remove(d.reclamation(c.get("id_course"), idUser))) {
                    return message("Aucune réclamation n'existe pour cette course.");
                }
                return ligne("message", "ok", "contenu", d.idsReclamations(idUser));
            }
            case "getapi/recu_paiement.php": {
                Map<String, String> c = d.courseDe(p.get("id_course"), user);
                if (c == null || !c.get("statut").equals("terminee")) return message("Cette course ne fait pas partie de vos courses terminées.");
                if (user.get("email").isEmpty()) return message("Aucune adresse e-mail n'est associée à votre compte.");
                Map<String, String> recu = ligne("email", user.get("email"), "id_course", c.get("id_course"),
                        "sujet", "Votre reçu de paiement - course n°" + c.get("id_course"),
                        "texte", "Bonjour " + user.get("prenom") + ", course du " + c.get("course_date") + " à " + c.get("course_heure")
                                + " de " + c.get("depart") + " à " + c.get("destination") + " : " + c.get("course_tarif") + " DA.");
                d.recusEnvoyes.add(recu);
                System.out.println("MAIL to " + recu.get("email") + ": " + recu.get("sujet") + " - " + recu.get("texte"));
                return message("ok");
            }
            case "getapi/messaging_get.php": {
                Map<String, String> c = d.courseDe(p.get("id_course"), user);
                if (c == null) throw new Refus(403, "Cette course ne fait pas partie de vos courses.");
                List<Map<String, String>> conversation = new ArrayList<>();
                for (Map<String, String> m : d.messages) {
                    if (m.get("id_course").equals(c.get("id_course"))) conversation.add(m);
                }
                return conversation;
            }
            case "getapi/messaging_send.php": {
                Map<String, String> c = d.courseDe(p.get("id_course"), user);
                String texte = p.getOrDefault("message", "").trim();
                if (c == null) return message("Cette course ne fait pas partie de vos courses.");
                if (texte.isEmpty()) return message("Le message est vide.");
                d.ajouterMessage(c.get("id_course"), p.getOrDefault("origine", "0"), texte);
                return message("ok");
            }
            case "getapi/recuperer_notifications.php": {
                int numero = 1;
                try {
                    numero = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                } catch (NumberFormatException e) {
                    // page 1
                }
                int debut = Math.min((numero - 1) * TAILLE_PAGE_NOTIFICATIONS, d.notifications.size());
                return d.notifications.subList(debut, Math.min(debut + TAILLE_PAGE_NOTIFICATIONS, d.notifications.size()));
            }
            case "getapi/recuperer_places.php": {
                String texte = Donnees.simplifier(p.getOrDefault("input", "").trim());
                List<Map<String, String>> trouves = new ArrayList<>();
                for (Donnees.Lieu l : d.lieux) {
                    if (!texte.isEmpty() && Donnees.simplifier(l.name + " " + l.adresse).contains(texte)) {
                        trouves.add(ligne("place_description", l.name + ", " + l.adresse, "place_text1", l.name,
                                "place_text2", l.adresse, "place_id", l.place_id));
                    }
                }
                return trouves;
            }
            case "getapi/recuperer_place_details.php": {
                for (Donnees.Lieu l : d.lieux) {
                    if (l.place_id.equals(p.get("placeid"))) return l;
                }
                throw new Refus(404, "Lieu introuvable.");
            }
            case "getapi/ggeocod.php": {
                String[] point = p.getOrDefault("point", "").split(",");
                try {
                    Donnees.Lieu l = d.lieuLePlusProche(Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim()));
                    return ligne("message", "ok", "adresse", l.name + ", " + l.adresse);
                } catch (RuntimeException e) {
                    throw new Refus(400, "Position invalide.");
                }
            }
            default:
                throw new Refus(404, "Page introuvable : " + page);
        }
    }

    private Map<String, String> genererToken(String type, String deviceid, String telephone) {
        if (!"user".equals(type)) throw new Refus(400, "Type de compte inconnu.");
        if (deviceid.isEmpty()) throw new Refus(401, "Appareil non identifié.");
        Map<String, String> user = Donnees.trouver(d.utilisateurs, "telephone", telephone);
        String token = "";
        if (user != null) {
            token = UUID.randomUUID().toString().replace("-", "");
            d.sessions.removeIf(s -> s.get("deviceid").equals(deviceid) && s.get("telephone").equals(telephone));
            d.sessions.add(ligne("deviceid", deviceid, "telephone", telephone, "token", token));
        }
        return ligne("message", "ok", "token_principal", token, "user_existe", user != null ? "1" : "0");
    }

    /** telephone.php: the profile, with token_autoriser telling whether this session is the phone's. */
    private Map<String, String> connexionUser(String telephone, String deviceid, String token) {
        Map<String, String> user = Donnees.trouver(d.utilisateurs, "telephone", telephone);
        Map<String, String> inconnu = ligne("id_user", "", "telephone", "", "nom", "", "prenom", "", "date_naissance", "",
                "email", "", "user_activer", "", "code_parrainage", "");
        Map<String, String> reponse = d.profil(user != null ? user : inconnu);
        boolean autorise = user != null && user == d.appelant(deviceid, token);
        reponse.put("token_autoriser", autorise ? "1" : "0");
        reponse.put("message", "ok");
        return reponse;
    }

    private Map<String, String> envoyerCodeSms(String deviceid, String telephone) {
        if (deviceid.isEmpty()) return message("Appareil non identifié, relancez l'application.");
        if (!telephone.matches("(\\+213|0)[567][0-9]{8}")) return message("Numéro de téléphone invalide.");
        String code = String.valueOf(1000 + (int) (Math.random() * 9000));
        d.codesSms.put(deviceid + "|" + telephone, code);
        d.derniersCodesSms.put(telephone, code);
        System.out.println("SMS to " + telephone + ": " + code);
        return message("ok");
    }

    private Map<String, String> verifierCodeSms(String code, String deviceid, String telephone) {
        String attendu = d.codesSms.get(deviceid + "|" + telephone);
        if (attendu == null) return message("Aucun code n'a été envoyé à ce numéro.");
        if (!attendu.equals(code)) return message("Code incorrect, veuillez réessayer.");
        d.codesSms.remove(deviceid + "|" + telephone);
        return message("ok");
    }

    private Map<String, String> insererUser(Map<String, String> p) {
        String telephone = p.getOrDefault("telephone", "").trim();
        String nom = p.getOrDefault("nom", "").trim(), prenom = p.getOrDefault("prenom", "").trim();
        if (telephone.isEmpty()) return message("Numéro de téléphone manquant, recommencez l'inscription.");
        if (nom.isEmpty() || prenom.isEmpty()) return message("Veuillez saisir votre nom et votre prénom.");
        if (Donnees.trouver(d.utilisateurs, "telephone", telephone) != null) return message("Ce numéro est déjà inscrit.");
        String id = d.nouvelIdUser();
        Map<String, String> user = ligne("id_user", id, "telephone", telephone, "nom", nom, "prenom", prenom,
                "date_naissance", p.getOrDefault("date_naissance", "").trim(), "email", p.getOrDefault("email", "").trim(),
                "user_activer", "1", "code_parrainage", Donnees.simplifier(prenom).replaceAll("[^a-z]", "").toUpperCase(Locale.ROOT) + id);
        d.utilisateurs.add(user);
        Map<String, String> reponse = d.profil(user);
        reponse.put("token_autoriser", "0");
        reponse.put("message", "ok");
        return reponse;
    }

    private Map<String, String> enregistrerTokenPush(String token, String idUser) {
        if (token == null || token.isEmpty()) throw new Refus(400, "Token manquant.");
        if (d.utilisateur(idUser) == null) throw new Refus(404, "Utilisateur inconnu.");
        d.tokensPush.put(idUser, token);
        System.out.println("Token push de l'utilisateur " + idUser + " : " + token);
        return message("ok");
    }

    private Map<String, String> appelant(HttpExchange ex) {
        Map<String, String> user = d.appelant(entete(ex, "Coursa_deviceid"), jeton(ex));
        if (user == null) throw new Refus(401, "Session invalide");
        return user;
    }

    /** The Authorization token, with or without its "Bearer " prefix. */
    private static String jeton(HttpExchange ex) {
        return entete(ex, "Authorization").replaceFirst("^Bearer ", "");
    }

    private static String entete(HttpExchange ex, String nom) {
        String valeur = ex.getRequestHeaders().getFirst(nom);
        return valeur == null ? "" : valeur;
    }

    /** Query parameters and url-encoded form fields together. */
    private static Map<String, String> parametres(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String corps = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String texte : new String[]{ex.getRequestURI().getRawQuery(), corps}) {
            if (texte == null || texte.isEmpty()) continue;
            for (String paire : texte.split("&")) {
                String[] kv = paire.split("=", 2);
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return p;
    }

    private static List<Map<String, String>> plusRecentsDabord(List<Map<String, String>> lignes) {
        lignes.sort(Comparator.comparing((Map<String, String> l) -> l.get("course_date") + " " + l.get("course_heure")));
        Collections.reverse(lignes);
        return lignes;
    }

    private static Map<String, String> message(String texte) {
        return ligne("message", texte);
    }
}
