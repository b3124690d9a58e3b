// Stand-in for the app's server, started in-process by the tests and by the start command: the REST
// pages on http://localhost:8080/ (ServeurRest, with the SMS gateway and receipt mail stand-ins) and
// the Socket.IO dispatch server on localhost:8888 (this class), over the data of donnees.json.
package serveur;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.channel.EventLoopGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static serveur.Donnees.ligne;

/**
 * Usage (state is fresh from stubs/serveur/donnees.json, relative to the working directory, on each start):
 * <pre>
 * ServeurCoursa s = ServeurCoursa.demarrer();      // REST :8080 and Socket.IO :8888
 * s.arreter();                                      // disconnects socket clients, stops both
 *
 * String dernierCodeSms(String telephone)           // last SMS code "sent" to that phone, or null
 * List&lt;Map&lt;String,String&gt;&gt; recusEnvoyes()          // receipt mails: email, id_course, sujet, texte
 * String tokenPush(String idUser)                   // push token recorded for that user, or null
 * Map&lt;String,String&gt; course(String idCourse)         // a copy of a course (statut, course_tarif, id_driver...)
 * List&lt;Map&lt;String,String&gt;&gt; propositions(String idCourse)  // its open driver offers
 * List&lt;Map&lt;String,String&gt;&gt; conversation(String idCourse)  // its messages
 *
 * What the app sent on the socket (values as text; attendre hands each payload out once):
 * Map&lt;String,Object&gt; dernier(String evenement)             // last payload of that event, or null
 * Map&lt;String,Object&gt; attendre(String evenement, long ms)   // waits for a new one; null on timeout
 * List&lt;String&gt; commandes()                               // "evenement {payload}" in order of arrival
 * boolean attendreConnexion(String userId, long ms)  // that passenger is connected and was sent the drivers
 *                                                    // (about 300 ms after connecting); driver calls need it
 *
 * Driver side, sent to the given passenger (false when that passenger is not connected); "current
 * course" is the passenger's latest course not ended or cancelled:
 * boolean proposer(String userIdPassager, String idDriver, String tarif)  // an offer on the current course
 *                                                    // (tarif null: course price + the driver's markup)
 * boolean positionDriverCourse(String userIdPassager, String idDriver, double latitude, double longitude)
 * boolean deconnexionDriver(String userIdPassager, String idDriver)      // the driver is no longer available
 * boolean confirmationCourseCommencer(String userIdPassager)
 * boolean confirmationCourseTerminer(String userIdPassager)  // the course then shows in mes_courses
 * boolean messageRecu(String userIdPassager, String message) // also added to the course's conversation
 * boolean negocierNewPrixPassager(String userIdPassager, String idCourse)
 * void publierNotification(String titre, String description)  // operator side: first on page 1 for every user
 * </pre>
 * Sessions in donnees.json (preferences deviceid / user_telephone / token_principal):
 * active user 1 (Karim Benali): "appareil-test-actif", "0550123456", "jeton-test-actif";
 * blocked user 2 (Sofiane Meziane): "appareil-test-bloque", "0661987654", "jeton-test-bloque".
 * User 3 (Amina Cherif, "0770555111", no e-mail) has no session. User 1 has courses 101-105 (102, 103, 104
 * reported: "Traité", "En cours de traitement", "En attente de traitement"), reservations 300-304 and a
 * conversation on 101; course 201 is user 2's. Drivers 11, 12, 13 are available, 14 is not. Places lieu-01
 * to lieu-08 are in Algiers; 10 notifications.
 */
public class ServeurCoursa {

    public static final String FICHIER_DONNEES = "stubs/serveur/donnees.json";
    public static final int PORT_REST = 8080, PORT_SOCKET = 8888;
    static final long DELAI_ACCUEIL_MS = 300;

    static final String[] COMMANDES = {"creer_new_course", "envoyer_new_course", "raffraichir_propositions",
            "negocier_refuser", "demande_course_reponse", "annuler_course_pas_commence", "annuler_course_no_drivers",
            "annuler_course_deja_commence", "negocier_new_prix_offert", "message_envoyer"};

    private final Donnees d;
    private final ServeurRest rest;
    private final SocketIOServer socket;
    private final Map<String, SocketIOClient> passagers = new HashMap<>();
    private final Map<String, Map<String, Object>> derniers = new HashMap<>();
    private final Map<String, Integer> nombreRecus = new HashMap<>(), nombreLus = new HashMap<>();
    private final List<String> commandes = new ArrayList<>();
    private final ScheduledExecutorService planificateur = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "serveur-accueil");
        t.setDaemon(true);
        return t;
    });

    private ServeurCoursa() throws Exception {
        d = Donnees.charger(FICHIER_DONNEES);
        rest = new ServeurRest(d, PORT_REST);
        Configuration config = new Configuration();
        config.setPort(PORT_SOCKET);
        config.setUseLinuxNativeEpoll(false);
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        socket.addConnectListener(this::connexion);
        socket.addDisconnectListener(client -> {
            synchronized (this) {
                passagers.values().remove(client);
            }
        });
        for (String evenement : COMMANDES) {
            socket.addEventListener(evenement, Map.class, (client, data, ack) -> commande(client, evenement, data));
        }
        try {
            socket.start();
        } catch (RuntimeException e) {
            rest.arreter();
            planificateur.shutdownNow();
            throw e;
        }
    }

    public static ServeurCoursa demarrer() {
        try {
            return new ServeurCoursa();
        } catch (Exception e) {
            throw new IllegalStateException("Démarrage du serveur impossible", e);
        }
    }

    public void arreter() {
        planificateur.shutdownNow();
        for (SocketIOClient client : socket.getAllClients()) client.disconnect();
        try {
            Thread.sleep(100); // laisse partir les paquets de déconnexion
            for (String nom : new String[]{"bossGroup", "workerGroup"}) {
                Field groupe = SocketIOServer.class.getDeclaredField(nom);
                groupe.setAccessible(true);
                ((EventLoopGroup) groupe.get(socket)).shutdownGracefully(0, 100, TimeUnit.MILLISECONDS);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // arrêt normal, plus lent
        }
        socket.stop();
        rest.arreter();
    }

    // ---- côté passager (Socket.IO) ----

    /**
     * Called at the Engine.IO handshake, before the client has its Socket.IO connection: anything sent
     * now would reach socket.io-client 2.x in its receive buffer, which hands it on with the event
     * name as first argument. So the passenger is welcomed a moment later.
     */
    private void connexion(SocketIOClient client) {
        if (!planificateur.isShutdown()) planificateur.schedule(() -> accueillir(client), DELAI_ACCUEIL_MS, TimeUnit.MILLISECONDS);
    }

    private void accueillir(SocketIOClient client) {
        String userId = client.getHandshakeData().getSingleUrlParam("user_id");
        String mode = client.getHandshakeData().getSingleUrlParam("mode");
        if (userId == null || userId.isEmpty() || !"passager".equals(mode) || socket.getClient(client.getSessionId()) == null) return; // ConnexionActivity
        synchronized (this) {
            SocketIOClient ancien = passagers.get(userId);
            if (ancien != null && socket.getClient(ancien.getSessionId()) != null) {
                client.sendEvent("connexion_multiple_error", new HashMap<>());
                return;
            }
            passagers.put(userId, client);
            notifyAll();
        }
        synchronized (d) {
            Map<String, String> user = d.utilisateur(userId);
            if (user != null && !"1".equals(user.get("user_activer"))) {
                client.sendEvent("compte_bloquer", new HashMap<>());
                return;
            }
            List<Map<String, String>> disponibles = new ArrayList<>();
            for (Map<String, String> ch : d.chauffeurs) if ("1".equals(ch.get("disponible"))) disponibles.add(ch);
            client.sendEvent("nombre_drivers_dispo", Map.of("nombre_drivers", String.valueOf(disponibles.size())));
            for (Map<String, String> ch : disponibles) {
                client.sendEvent("position_driver", Map.of("id_user_driver", ch.get("id_user_driver"),
                        "latitude", ch.get("latitude"), "longitude", ch.get("longitude")));
            }
        }
    }

    private void commande(SocketIOClient client, String evenement, Map<?, ?> data) {
        Map<String, String> m = new HashMap<>();
        if (data != null) data.forEach((k, v) -> m.put(String.valueOf(k), v == null ? "" : String.valueOf(v)));
        String userId = client.getHandshakeData().getSingleUrlParam("user_id");
        synchronized (d) {
            Map<String, String> course = d.course(m.get("id_course"));
            if (course != null && !course.get("id_user_passager").equals(userId)) course = null; // pas sa course
            switch (evenement) {
                case "creer_new_course": {
                    if (userId == null || userId.isEmpty()) break;
                    course = ligne("id_course", d.nouvelIdCourse(), "id_user_passager", userId,
                            "id_driver", "", "depart", m.getOrDefault("label_depart", ""), "destination", m.getOrDefault("label_destination", ""),
                            "position_depart", m.get("depart_latitude") + "," + m.get("depart_longitude"),
                            "position_destination", m.get("destination_latitude") + "," + m.get("destination_longitude"),
                            "course_tarif", m.getOrDefault("course_tarif", ""), "course_duree", m.getOrDefault("course_duree", ""),
                            "course_distance", m.getOrDefault("course_distance", ""), "code_promo", m.getOrDefault("code_promo", ""),
                            "course_date", Donnees.maintenant("yyyy-MM-dd"), "course_heure", Donnees.maintenant("HH:mm"),
                            "note_donnee", "0", "commentaire", "", "statut", "recherche", "liste_id_user_driver_refuser", "");
                    d.courses.add(course);
                    client.sendEvent("id_new_course", Map.of("id_course", course.get("id_course")));
                    break;
                }
                case "envoyer_new_course":
                    if (course == null || !course.get("statut").equals("recherche")) break;
                    List<Map<String, String>> offres = new ArrayList<>();
                    String refus = "," + course.get("liste_id_user_driver_refuser") + "," + m.getOrDefault("liste_id_user_driver_refuser", "") + ",";
                    for (Map<String, String> ch : d.chauffeurs) {
                        if ("1".equals(ch.get("disponible")) && !refus.contains("," + ch.get("id_user_driver") + ",")) {
                            offres.add(d.proposition(course, ch, null));
                        }
                    }
                    d.propositions.put(course.get("id_course"), offres);
                    for (Map<String, String> p : offres) client.sendEvent("negocier_propositions", Donnees.pourEnvoi(p));
                    break;
                case "raffraichir_propositions": {
                    Map<String, String> enCours = d.courseEnCours(m.get("user_id"));
                    boolean recherche = enCours != null && enCours.get("statut").equals("recherche");
                    Map<String, Object> liste = new HashMap<>();
                    liste.put("id_course_recherche_en_cours", recherche ? enCours.get("id_course") : "0");
                    liste.put("propositions", recherche ? d.propositionsOuvertes(enCours.get("id_course")) : new ArrayList<>());
                    client.sendEvent("liste_refresh_propositions", liste);
                    break;
                }
                case "negocier_refuser":
                    if (course == null) break;
                    d.propositions.getOrDefault(course.get("id_course"), new ArrayList<>())
                            .removeIf(p -> p.get("id_user_driver").equals(m.get("id_user_driver")));
                    course.put("liste_id_user_driver_refuser", (course.get("liste_id_user_driver_refuser") + "," + m.get("id_user_driver")).replaceFirst("^,", ""));
                    break;
                case "demande_course_reponse": {
                    Map<String, String> ch = d.chauffeur(m.get("id_user_driver"));
                    if (course == null || ch == null || !course.get("statut").equals("recherche")) break;
                    course.put("statut", "acceptee");
                    course.put("id_driver", ch.get("id_user_driver"));
                    if (!m.getOrDefault("tarif_proposer", "").isEmpty()) course.put("course_tarif", m.get("tarif_proposer"));
                    d.propositions.remove(course.get("id_course"));
                    client.sendEvent("reponse_course_to_client", reponseCourse(course, ch));
                    break;
                }
                case "annuler_course_pas_commence":
                    if (course == null) break;
                    if (course.get("statut").equals("recherche") || course.get("statut").equals("acceptee")) course.put("statut", "annulee");
                    d.propositions.remove(course.get("id_course"));
                    client.sendEvent("confirmation_course_pas_commence_annule", Map.of("status_course", course.get("statut"), "id_course", course.get("id_course")));
                    break;
                case "annuler_course_no_drivers":
                case "annuler_course_deja_commence":
                    if (course == null) break;
                    course.put("statut", "annulee");
                    course.put("id_annulation_label", m.getOrDefault("id_annulation_label", ""));
                    d.propositions.remove(course.get("id_course"));
                    client.sendEvent("confirmation_course_annule", Map.of("id_course", course.get("id_course")));
                    break;
                case "negocier_new_prix_offert":
                    if (course != null) course.put("course_tarif", m.getOrDefault("tarif_offert", course.get("course_tarif")));
                    break;
                default: // message_envoyer : seulement enregistré
            }
        }
        synchronized (this) {
            derniers.put(evenement, new LinkedHashMap<>(m));
            nombreRecus.merge(evenement, 1, Integer::sum);
            commandes.add(evenement + " " + m);
            notifyAll();
        }
    }

    /** The 23 fields BoundService reads from reponse_course_to_client. */
    private static Map<String, String> reponseCourse(Map<String, String> course, Map<String, String> ch) {
        String statut = course.get("statut");
        return ligne("id_course_recherche_en_cours", course.get("id_course"),
                "course_en_cours", statut.equals("acceptee") || statut.equals("commencee") ? "1" : "0",
                "course_commence", statut.equals("commencee") ? "1" : "0", "course_termine", statut.equals("terminee") ? "1" : "0",
                "driver_url_photo_profil", ch.get("photo_profil"), "id_driver", ch.get("id_user_driver"), "id_course", course.get("id_course"),
                "driver_nom", ch.get("nom"), "driver_prenom", ch.get("prenom"), "driver_note", ch.get("driver_note"),
                "driver_telephone", ch.get("telephone"), "driver_voiture_marque", ch.get("marque"),
                "driver_voiture_modele", ch.get("modele"), "driver_voiture_matricule", ch.get("matricule"),
                "course_tarif", course.get("course_tarif"), "course_duree", course.get("course_duree"),
                "texte_depart", course.get("depart"), "texte_destination", course.get("destination"),
                "position_depart", course.get("position_depart"), "position_destination", course.get("position_destination"),
                "driver_latitude", ch.get("latitude"), "driver_longitude", ch.get("longitude"), "driver_photo_voiture", ch.get("photo_voiture"));
    }

    // ---- côté chauffeur, pour les tests ----

    public boolean proposer(String userIdPassager, String idDriver, String tarif) {
        synchronized (d) {
            Map<String, String> course = d.courseEnCours(userIdPassager), ch = d.chauffeur(idDriver);
            if (course == null || ch == null) return false;
            Map<String, String> p = d.proposition(course, ch, tarif);
            List<Map<String, String>> offres = d.propositions.computeIfAbsent(course.get("id_course"), k -> new ArrayList<>());
            offres.removeIf(o -> o.get("id_user_driver").equals(idDriver));
            offres.add(p);
            return envoyer(userIdPassager, "negocier_propositions", Donnees.pourEnvoi(p));
        }
    }

    public boolean positionDriverCourse(String userIdPassager, String idDriver, double latitude, double longitude) {
        synchronized (d) {
            Map<String, String> ch = d.chauffeur(idDriver);
            if (ch != null) {
                ch.put("latitude", String.valueOf(latitude));
                ch.put("longitude", String.valueOf(longitude));
            }
        }
        return envoyer(userIdPassager, "position_driver_course",
                Map.of("id_user_driver", idDriver, "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude)));
    }

    public boolean deconnexionDriver(String userIdPassager, String idDriver) {
        synchronized (d) {
            Map<String, String> ch = d.chauffeur(idDriver);
            if (ch != null) ch.put("disponible", "0");
        }
        return envoyer(userIdPassager, "deconnexion_driver", Map.of("user_id", idDriver));
    }

    public boolean confirmationCourseCommencer(String userIdPassager) {
        return changerStatut(userIdPassager, "commencee", "confirmation_course_commencer");
    }

    public boolean confirmationCourseTerminer(String userIdPassager) {
        return changerStatut(userIdPassager, "terminee", "confirmation_course_terminer");
    }

    public boolean messageRecu(String userIdPassager, String message) {
        synchronized (d) {
            Map<String, String> course = d.courseEnCours(userIdPassager);
            if (course != null) d.ajouterMessage(course.get("id_course"), "1", message);
        }
        return envoyer(userIdPassager, "message_recu", Map.of("message", message));
    }

    public void publierNotification(String titre, String description) {
        synchronized (d) {
            d.notifications.add(0, ligne("id_notifications", String.valueOf(d.notifications.size() + 1), "titre_notification", titre,
                    "description_notification", description, "photo_notification", "", "code_promo", "", "conditions_promo", ""));
        }
    }

    public boolean negocierNewPrixPassager(String userIdPassager, String idCourse) {
        return envoyer(userIdPassager, "negocier_new_prix_passager", Map.of("id_course", idCourse));
    }

    private boolean changerStatut(String userIdPassager, String statut, String evenement) {
        String idCourse = "";
        synchronized (d) {
            Map<String, String> course = d.courseEnCours(userIdPassager);
            if (course != null) {
                course.put("statut", statut);
                idCourse = course.get("id_course");
            }
        }
        return envoyer(userIdPassager, evenement, Map.of("id_course", idCourse));
    }

    private synchronized boolean envoyer(String userIdPassager, String evenement, Map<String, ?> payload) {
        SocketIOClient client = passagers.get(userIdPassager);
        if (client == null) return false;
        client.sendEvent(evenement, payload);
        return true;
    }

    // ---- ce que les tests lisent ----

    public synchronized Map<String, Object> dernier(String evenement) {
        return derniers.get(evenement);
    }

    public synchronized Map<String, Object> attendre(String evenement, long ms) {
        if (!attendreQue(() -> nombreRecus.getOrDefault(evenement, 0) > nombreLus.getOrDefault(evenement, 0), ms)) return null;
        nombreLus.put(evenement, nombreRecus.get(evenement));
        return derniers.get(evenement);
    }

    public synchronized List<String> commandes() {
        return new ArrayList<>(commandes);
    }

    public synchronized boolean attendreConnexion(String userId, long ms) {
        return attendreQue(() -> passagers.containsKey(userId), ms);
    }

    private synchronized boolean attendreQue(BooleanSupplier condition, long ms) {
        long fin = System.currentTimeMillis() + ms;
        try {
            while (!condition.getAsBoolean()) {
                if (fin <= System.currentTimeMillis()) return false;
                wait(fin - System.currentTimeMillis());
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    public String dernierCodeSms(String telephone) {
        synchronized (d) {
            return d.derniersCodesSms.get(telephone);
        }
    }

    public List<Map<String, String>> recusEnvoyes() {
        synchronized (d) {
            return new ArrayList<>(d.recusEnvoyes);
        }
    }

    public String tokenPush(String idUser) {
        synchronized (d) {
            return d.tokensPush.get(idUser);
        }
    }

    public Map<String, String> course(String idCourse) {
        synchronized (d) {
            Map<String, String> c = d.course(idCourse);
            return c == null ? null : new LinkedHashMap<>(c);
        }
    }

    public List<Map<String, String>> propositions(String idCourse) {
        synchronized (d) {
            return d.propositionsOuvertes(idCourse);
        }
    }

    public List<Map<String, String>> conversation(String idCourse) {
        synchronized (d) {
            List<Map<String, String>> liste = new ArrayList<>();
            for (Map<String, String> m : d.messages) if (m.get("id_course").equals(idCourse)) liste.add(new LinkedHashMap<>(m));
            return liste;
        }
    }
}
