/*
 * A plain stand-in for the game's server, for runs and tests on this machine. It is not the real
 * server: it keeps armies, attacks, bonus codes, clans and messages in memory only, and serves
 * the calls of the client's Retrofit interfaces (ralvinor.com.www.services) under /warwarwar, over
 * HTTPS with the key that javax.net.ssl.keyStore names (the build makes target/server.p12).
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import ralvinor.com.www.vo.server.Army;
import ralvinor.com.www.vo.server.ArmyItem;
import ralvinor.com.www.vo.server.Attack;
import ralvinor.com.www.vo.server.AttackUnit;
import ralvinor.com.www.vo.server.Clan;
import ralvinor.com.www.vo.server.ClanItem;
import ralvinor.com.www.vo.server.DefenceUnit;
import ralvinor.com.www.vo.server.Message;
import ralvinor.com.www.vo.server.Unit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class GameServer {

    private static final String PREFIX = "/warwarwar/";

    private final Gson gson = new Gson();
    // Armies by id, in creation order (which breaks ties in worth).
    private final Map<String, Army> armies = new LinkedHashMap<>();
    // Attacks made on an army since its last update, by target id.
    private final Map<String, List<Attack>> queuedAttacks = new HashMap<>();
    private final Map<String, Integer> bonuses = new HashMap<>();
    // "code\naccess token" for every bonus already claimed.
    private final Set<String> claimedBonuses = new HashSet<>();
    // Clans by id. Membership is the ids in each members list; the items, worth and ranks are
    // rebuilt from the stored armies before every answer.
    private final Map<String, Clan> clans = new LinkedHashMap<>();
    // In the order they were sent.
    private final List<Message> messages = new ArrayList<>();

    private HttpsServer server;
    private ExecutorService executor;

    public static GameServer start(int port) {
        GameServer gameServer = new GameServer();
        try {
            gameServer.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            gameServer.server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        gameServer.executor = Executors.newFixedThreadPool(4);
        gameServer.server.setExecutor(gameServer.executor);
        gameServer.server.createContext("/", gameServer::handle);
        gameServer.server.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("server.port", 8081);
        start(port);
        System.out.println("GameServer (in-memory stand-in) listening on https://127.0.0.1:" + port + "/warwarwar");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String json;
        synchronized (this) {
            try {
                json = gson.toJson(route(exchange));
            } catch (RuntimeException e) {
                // Unreadable JSON or numbers in a request are the caller's fault (400).
                status = e instanceof HttpError ? ((HttpError) e).status
                        : e instanceof JsonParseException || e instanceof NumberFormatException ? 400 : 500;
                json = gson.toJson(Collections.singletonMap("error", String.valueOf(e.getMessage())));
            }
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        Map<String, String> query = query(exchange);
        String[] parts = path.startsWith(PREFIX) ? path.substring(PREFIX.length()).split("/") : new String[0];

        if (parts.length == 1) {
            switch (method + " " + parts[0]) {
                case "POST army":
                    return createArmy(body(exchange, Army.class));
                case "GET ranks":
                    return ranks();
                case "POST bonus":
                    return createBonus(query.get("name"), Integer.parseInt(query.get("crystals")));
                case "GET bonus":
                    return claimBonus(token, query.get("name"));
                case "POST clans":
                    return createClan(token, query.get("name"), query.get("about"),
                            Integer.parseInt(query.get("symbolId")), query.get("founder"));
                case "GET clans":
                    return clanItems();
                case "POST messages":
                    return sendMessage(query.get("from"), query.get("to"), body(exchange, String.class),
                            Boolean.parseBoolean(query.get("isClan")));
                case "GET messages":
                    return messages(query.get("id"), Boolean.parseBoolean(query.get("isClan")));
            }
        } else if (parts.length == 2) {
            String id = parts[1];
            switch (method + " " + parts[0] + "/{id}") {
                case "PUT army/{id}":
                    if (id.equals("restore")) {
                        return restoreArmy(token);
                    }
                    return updateArmy(token, id, body(exchange, Army.class));
                case "PUT attack/{id}":
                    return attack(token, id, query.get("attackerId"), Integer.parseInt(query.get("type")));
                case "GET clans/{id}":
                    return clan(id);
                case "PUT clans/{id}":
                    return updateClan(id, query.get("action"), body(exchange, Clan.class));
            }
        }
        throw new HttpError(404, "Unknown call: " + method + " " + path);
    }

    private Army createArmy(Army army) {
        army.setId(UUID.randomUUID().toString());
        army.setAccessToken(UUID.randomUUID().toString());
        army.setLastUpdate(System.currentTimeMillis());
        armies.put(army.getId(), army);
        updateRanks();
        return army;
    }

    private Army updateArmy(String token, String id, Army army) {
        Army stored = armies.get(id);
        if (stored == null) {
            throw new HttpError(404, "Unknown army: " + id);
        }
        if (!stored.getAccessToken().equals(token)) {
            throw new HttpError(401, "Wrong access token for army " + id);
        }
        army.setId(id);
        army.setAccessToken(stored.getAccessToken());
        army.setLastUpdate(System.currentTimeMillis());
        List<Attack> attacks = new ArrayList<>();
        if (army.getAttacks() != null) {
            attacks.addAll(army.getAttacks());
        }
        List<Attack> queued = queuedAttacks.remove(id);
        if (queued != null) {
            attacks.addAll(queued);
        }
        army.setAttacks(attacks);
        armies.put(id, army);
        updateRanks();
        return army;
    }

    private Army restoreArmy(String token) {
        Army army = armyByToken(token);
        if (army == null) {
            throw new HttpError(404, "No army has this access token");
        }
        return army;
    }

    private Army armyByToken(String token) {
        for (Army army : armies.values()) {
            if (army.getAccessToken().equals(token)) {
                return army;
            }
        }
        return null;
    }

    // Sets every army's rank by worth: 1 for the highest, ties in creation order.
    private List<Army> updateRanks() {
        List<Army> sorted = new ArrayList<>(armies.values());
        sorted.sort((a, b) -> Long.compare(b.getWorth(), a.getWorth()));
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).setRank(i + 1);
        }
        return sorted;
    }

    private List<ArmyItem> ranks() {
        List<ArmyItem> items = new ArrayList<>();
        for (Army army : updateRanks()) {
            items.add(armyItem(army));
        }
        return items;
    }

    private static ArmyItem armyItem(Army army) {
        ArmyItem item = new ArmyItem();
        item.setId(army.getId());
        item.setName(army.getName());
        item.setRank(army.getRank());
        item.setWorth(army.getWorth());
        item.setLevel(army.getLevel());
        item.setAggressiveRank(army.getAggressiveRank());
        return item;
    }

    private Attack attack(String token, String targetId, String attackerId, int type) {
        Army attacker = armies.get(attackerId);
        if (attacker == null || !attacker.getAccessToken().equals(token)) {
            throw new HttpError(401, "Wrong access token for attacker " + attackerId);
        }
        Army target = armies.get(targetId);
        if (target == null) {
            throw new HttpError(404, "Unknown army: " + targetId);
        }
        long attackStrength = 0;
        for (AttackUnit unit : orEmpty(attacker.getAttackUnits())) {
            attackStrength += unit.getAmount() * unit.getAttackPower();
        }
        long defenceStrength = 0;
        for (DefenceUnit unit : orEmpty(target.getDefenceUnits())) {
            defenceStrength += unit.getAmount() * unit.getDefencePower();
        }

        Attack attack = new Attack();
        attack.setAttackerId(attacker.getId());
        attack.setAttackerName(attacker.getName());
        attack.setTime(System.currentTimeMillis());
        attack.setType(type);
        if (attackStrength > defenceStrength) {
            attack.setAttackResult(Attack.AttackResult.SUCCESS);
            // The target loses a tenth, rounded up, of every unit type it owns.
            Map<String, Long> units = new LinkedHashMap<>();
            List<Unit> owned = new ArrayList<>();
            owned.addAll(orEmpty(target.getProductionUnits()));
            owned.addAll(orEmpty(target.getDefenceUnits()));
            owned.addAll(orEmpty(target.getAttackUnits()));
            for (Unit unit : owned) {
                if (unit.getAmount() > 0) {
                    units.merge(unit.getName(), (unit.getAmount() + 9) / 10, Long::sum);
                }
            }
            attack.setUnits(units);
        } else {
            attack.setAttackResult(Attack.AttackResult.FAILURE);
        }
        queuedAttacks.computeIfAbsent(targetId, k -> new ArrayList<>()).add(attack);
        return attack;
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    private String createBonus(String name, int crystals) {
        if (name == null) {
            throw new HttpError(400, "Missing bonus name");
        }
        bonuses.put(name, crystals);
        return String.valueOf(crystals);
    }

    private String claimBonus(String token, String name) {
        Integer crystals = bonuses.get(name);
        if (crystals == null || !claimedBonuses.add(name + "\n" + token)) {
            throw new HttpError(404, "Unknown or already claimed bonus: " + name);
        }
        return String.valueOf(crystals);
    }

    private Clan createClan(String token, String name, String about, int symbolId, String founder) {
        Army army = armyByToken(token);
        if (army == null) {
            throw new HttpError(401, "No army has this access token");
        }
        Clan clan = new Clan();
        clan.setId(UUID.randomUUID().toString());
        clan.setName(name);
        clan.setAbout(about);
        clan.setSymbolId(symbolId);
        clan.setFounder(founder);
        clan.setFounderId(army.getId());
        clan.setMembers(new ArrayList<>(Collections.singletonList(armyItem(army))));
        clans.put(clan.getId(), clan);
        army.setClanId(clan.getId());
        refreshClans();
        return clan;
    }

    private List<ClanItem> clanItems() {
        List<ClanItem> items = new ArrayList<>();
        for (Clan clan : refreshClans()) {
            ClanItem item = new ClanItem();
            item.setId(clan.getId());
            item.setName(clan.getName());
            item.setSymbolId(clan.getSymbolId());
            item.setMembersCount(clan.getMembers().size());
            item.setWorth(clan.getWorth());
            item.setRank(clan.getRank());
            items.add(item);
        }
        return items;
    }

    private Clan clan(String id) {
        Clan clan = clans.get(id);
        if (clan == null) {
            throw new HttpError(404, "Unknown clan: " + id);
        }
        refreshClans();
        return clan;
    }

    private Clan updateClan(String id, String action, Clan sent) {
        Clan clan = clan(id);
        if (sent.getMembers() == null || sent.getMembers().size() != 1) {
            throw new HttpError(400, "The clan sent must hold exactly one member");
        }
        String armyId = sent.getMembers().get(0).getId();
        Army army = armies.get(armyId);
        if (army == null) {
            throw new HttpError(404, "Unknown army: " + armyId);
        }
        if (!"JOIN".equals(action) && !"LEAVE".equals(action)) {
            throw new HttpError(400, "Unknown action: " + action);
        }
        clan.getMembers().removeIf(member -> member.getId().equals(armyId));
        if ("JOIN".equals(action)) {
            clan.getMembers().add(armyItem(army));
            army.setClanId(id);
        } else if (id.equals(army.getClanId())) {
            army.setClanId(null);
        }
        refreshClans();
        return clan;
    }

    // Rebuilds every clan's members from the stored armies, sums their worth and ranks the clans
    // by worth (1 for the highest). Returns the clans in rank order.
    private List<Clan> refreshClans() {
        for (Clan clan : clans.values()) {
            List<ArmyItem> members = new ArrayList<>();
            long worth = 0;
            for (ArmyItem member : clan.getMembers()) {
                Army army = armies.get(member.getId());
                members.add(armyItem(army));
                worth += army.getWorth();
            }
            clan.setMembers(members);
            clan.setWorth(worth);
        }
        List<Clan> sorted = new ArrayList<>(clans.values());
        sorted.sort((a, b) -> Long.compare(b.getWorth(), a.getWorth()));
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).setRank(i + 1);
        }
        return sorted;
    }

    private Message sendMessage(String from, String to, String text, boolean isClan) {
        if (to == null) {
            throw new HttpError(400, "Missing receiver");
        }
        Army sender = armies.get(from);
        Message message = new Message();
        message.setFrom(from);
        message.setFromName(sender == null ? null : sender.getName());
        message.setTo(to);
        message.setText(text);
        message.setTime(System.currentTimeMillis());
        message.setIsClan(isClan);
        messages.add(message);
        return message;
    }

    private List<Message> messages(String id, boolean isClan) {
        List<Message> found = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message.getTo().equals(id) && message.getIsClan() == isClan) {
                found.add(message);
            }
        }
        return found;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private <T> T body(HttpExchange exchange, Class<T> type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        T value = gson.fromJson(new String(bytes.toByteArray(), StandardCharsets.UTF_8), type);
        if (value == null) {
            throw new HttpError(400, "Missing body");
        }
        return value;
    }

    private static class HttpError extends RuntimeException {
        private final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
