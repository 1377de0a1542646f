// Replacement for the app's own server, which can't be had here: the REST calls at
// LoginActivity.url (port 7777), socket.io chat (port 4369) and the pictures behind the image URLs
// it hands out. It keeps everything in memory and holds no users or answers of its own: every
// reply comes from what the app sent it. Push is the host's part and is not imitated here.
// Start: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=appserver.AppServer
package appserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class AppServer {
    static final int PAGE_SIZE = 30;
    static final int SIDE = 16;

    public static class User {
        public String id, name, email, password, city, country, gender, image;
        public int[] likeness;
    }

    final ObjectMapper json = new ObjectMapper();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    /** "a>b": a sent b a chat request, or a blocked b. "a|b" with a < b: the two are friends. */
    final Set<String> requests = new HashSet<>(), blocks = new HashSet<>(), friends = new HashSet<>();
    public final Map<String, List<Map<String, Object>>> results = new HashMap<>();
    public final Map<String, SocketIOClient> sockets = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> queued = new HashMap<>();
    int nextId = 1;
    Channel http;
    SocketIOServer socketServer;

    public static void main(String[] args) throws Exception {
        new AppServer().start(args.length > 0 ? args[0] : "127.0.0.1", 7777, 4369);
        System.out.println("Server listening: REST on port 7777, socket.io on port 4369");
    }

    public AppServer start(String host, int restPort, int socketPort) throws InterruptedException {
        http = new ServerBootstrap().group(new NioEventLoopGroup(1), new NioEventLoopGroup(2))
                .channel(NioServerSocketChannel.class).option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(32 << 20),
                                new SimpleChannelInboundHandler<FullHttpRequest>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext context, FullHttpRequest request) throws Exception {
                                        context.writeAndFlush(answer(request)).addListener(ChannelFutureListener.CLOSE);
                                    }
                                });
                    }
                }).bind(host, restPort).sync().channel();

        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(socketPort);
        config.getSocketConfig().setReuseAddress(true);
        socketServer = new SocketIOServer(config);
        socketServer.addEventListener("setsocketID", Map.class, (client, data, ack) -> setSocket(client, (String) data.get("_id")));
        socketServer.addEventListener("message", Map.class, (client, data, ack) -> message(
                (String) data.get("sender_id"), (String) data.get("receiver_id"), String.valueOf(data.get("msg"))));
        socketServer.addDisconnectListener(this::dropSocket);
        socketServer.start();
        return this;
    }

    public void stop() {
        socketServer.stop();
        http.close();
    }

    FullHttpResponse answer(FullHttpRequest request) throws IOException {
        String path = new QueryStringDecoder(request.uri()).path().substring(1);
        String base = "http://" + request.headers().get(HttpHeaderNames.HOST) + "/";
        if (request.method() == HttpMethod.GET) {
            byte[] picture;
            synchronized (this) {
                picture = images.get(path);
            }
            return respond(picture == null ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK,
                    picture == null ? new byte[0] : picture, "image/jpeg");
        }
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), request);
        try {
            for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                if (data instanceof FileUpload) {
                    files.put(data.getName(), ((FileUpload) data).get());
                } else if (data instanceof Attribute) {
                    fields.put(data.getName(), ((Attribute) data).getValue());
                }
                data.release();
            }
        } finally {
            decoder.destroy();
        }
        Object reply;
        synchronized (this) {
            reply = route(path, fields, files, base);
        }
        if (reply == null) {
            return respond(HttpResponseStatus.NOT_FOUND, new byte[0], "text/plain");
        }
        return reply instanceof String
                ? respond(HttpResponseStatus.OK, ((String) reply).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8")
                : respond(HttpResponseStatus.OK, json.writeValueAsBytes(reply), "application/json");
    }

    static FullHttpResponse respond(HttpResponseStatus status, byte[] body, String type) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, type);
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, body.length);
        return response;
    }

    /** Answers one REST call; null for a path it doesn't know. */
    public Object route(String path, Map<String, String> f, Map<String, byte[]> files, String base) throws IOException {
        User user = users.get(f.containsKey("_id") ? f.get("_id") : f.containsKey("sender_id") ? f.get("sender_id") : f.get("id"));
        String other = f.get("receiver_id");
        switch (path) {
            case "register":
                if (byEmail(f.get("email")) != null) {
                    return message("Email already registered");
                }
                if (!files.containsKey("sampleFile")) {
                    return message("Please take your photo");
                }
                User created = new User();
                created.id = String.valueOf(nextId++);
                created.gender = f.get("gender");
                created.password = f.get("password");
                update(created, f, files.get("sampleFile"), base);
                users.put(created.id, created);
                return message("Registered Successfully");
            case "login":
                User found = byEmail(f.get("email"));
                if (found == null || !found.password.equals(f.get("password"))) {
                    return message("Invalid email or password");
                }
                Map<String, Object> login = message("Login Successfully");
                login.put("data", profile(found));
                return login;
            case "forgotPassword":
                return message(byEmail(f.get("email")) != null ? "Password sent to your email" : "Enter valid email address");
            case "resetPassword":
                if (user == null || f.get("new_pass") == null || f.get("new_pass").isEmpty()) {
                    return message("Invalid Password");
                }
                if (!user.password.equals(f.get("old_pass"))) {
                    return message("Invalid old password try again");
                }
                user.password = f.get("new_pass");
                return message("Your password has been updated successfully");
            case "update_UserInfo":
                User owner = byEmail(f.get("email"));
                if (user == null || owner != null && owner != user) {
                    return message("Not Updated");
                }
                update(user, f, files.get("sampleFile"), base);
                Map<String, Object> updated = message("Data Updated Successfully");
                updated.putAll(profile(user));
                return updated;
            case "total_lengthapi":
                Map<String, Object> total = new LinkedHashMap<>();
                total.put("total_length", users.size());
                return total;
            case "face_dataa":
                return search(user, f.get("result"), Double.parseDouble(f.get("someVal")));
            case "face_matched":
                return page(user, Integer.parseInt(f.get("currentpage")));
            case "remove_data":
                results.remove(f.get("id"));
                return message("success");
            case "remove_socket_id":
                sockets.remove(f.get("_id"));
                return message("success");
            case "gcm_status":
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("status", status(user.id, other));
                return status;
            case "send_request":
                requests.add(user.id + ">" + other);
                return message("Chat request sent successfully");
            case "accept_request":
                if (!requests.remove(other + ">" + user.id)) {
                    return message("No chat request from this person");
                }
                friends.add(pair(user.id, other));
                return message("success");
            case "denied_request":
                return message(requests.remove(other + ">" + user.id) ? "success" : "No chat request from this person");
            case "block":
                blocks.add(user.id + ">" + other);
                return message("success");
            case "unblock":
                blocks.remove(user.id + ">" + other);
                return message("success");
            case "getmy_blacklist":
                List<Map<String, String>> blocked = new ArrayList<>();
                for (String block : blocks) {
                    if (block.startsWith(user.id + ">")) {
                        blocked.add(Collections.singletonMap("_id", block.substring(block.indexOf('>') + 1)));
                    }
                }
                return blocked;
            case "getmy_requests":
                List<Map<String, Object>> senders = new ArrayList<>();
                for (String request : requests) {
                    if (request.endsWith(">" + user.id)) {
                        User sender = users.get(request.substring(0, request.indexOf('>')));
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("_id", sender.id);
                        row.put("name", sender.name);
                        row.put("image", sender.image);
                        senders.add(row);
                    }
                }
                return senders;
            case "get_imagelink":
                return user.image;
            case "notification":
                message(user.id, other, f.get("message"));
                return message("success");
            default:
                return null;
        }
    }

    public User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** Takes the profile fields that were sent and, with a new photo, stores it under a new URL. */
    void update(User user, Map<String, String> f, byte[] photo, String base) throws IOException {
        user.name = f.getOrDefault("name", user.name);
        user.email = f.getOrDefault("email", user.email);
        user.city = f.getOrDefault("city", user.city);
        user.country = f.getOrDefault("country", user.country);
        if (photo != null) {
            user.likeness = likeness(photo);
            String file = "images/" + user.id + "-" + System.nanoTime() + ".jpg";
            images.put(file, photo);
            user.image = base + file;
        }
    }

    static Map<String, Object> message(String text) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("message", text);
        return reply;
    }

    static Map<String, Object> profile(User user) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("_id", user.id);
        profile.put("name", user.name);
        profile.put("city", user.city);
        profile.put("country", user.country);
        profile.put("image", user.image);
        profile.put("email", user.email);
        return profile;
    }

    /** A small greyscale copy of the photo, SIDE by SIDE pixels. */
    public static int[] likeness(byte[] photo) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(photo));
        BufferedImage grey = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = grey.createGraphics();
        graphics.drawImage(source, 0, 0, SIDE, SIDE, null);
        graphics.dispose();
        return grey.getRaster().getPixels(0, 0, SIDE, SIDE, (int[]) null);
    }

    /** 100 for the same picture, less the more the two small greyscale copies differ. */
    public static double percentage(int[] a, int[] b) {
        double difference = 0;
        for (int i = 0; i < a.length; i++) {
            difference += Math.abs(a[i] - b[i]);
        }
        return Math.round(10000 * (1 - difference / a.length / 255)) / 100.0;
    }

    /** Keeps the user's result (the chosen gender, at or above the percentage, best first) and answers its first page. */
    Map<String, Object> search(User user, String gender, double minimum) {
        List<Map<String, Object>> matched = new ArrayList<>();
        for (User other : users.values()) {
            double percentage = percentage(user.likeness, other.likeness);
            if (other != user && ("Both".equals(gender) || other.gender.equals(gender)) && percentage >= minimum) {
                Map<String, Object> match = new LinkedHashMap<>();
                match.put("_id", other.id);
                match.put("name", other.name);
                match.put("gender", other.gender);
                match.put("city", other.city);
                match.put("country", other.country);
                match.put("percentage", percentage);
                match.put("real_image", other.image);
                matched.add(match);
            }
        }
        matched.sort((a, b) -> Double.compare((Double) b.get("percentage"), (Double) a.get("percentage")));
        results.put(user.id, matched);
        Map<String, Object> data = page(user, 0);
        ((Map<String, Object>) data.get("data")).put("total_matched", matched.size());
        return data;
    }

    Map<String, Object> page(User user, int number) {
        List<Map<String, Object>> matched = results.get(user.id);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", matched != null);
        if (matched != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("matched_data", matched.subList(Math.min(matched.size(), number * PAGE_SIZE), Math.min(matched.size(), (number + 1) * PAGE_SIZE)));
            reply.put("data", data);
        }
        return reply;
    }

    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** The chat status between the viewer and the other user, as the viewer sees it. */
    public String status(String viewer, String other) {
        if (blocks.contains(viewer + ">" + other)) {
            return "blocked";
        }
        if (blocks.contains(other + ">" + viewer)) {
            return "not available";
        }
        if (friends.contains(pair(viewer, other))) {
            return "friends";
        }
        if (requests.contains(viewer + ">" + other)) {
            return "request sent";
        }
        return requests.contains(other + ">" + viewer) ? "request" : "available";
    }

    synchronized void setSocket(SocketIOClient client, String userId) {
        sockets.put(userId, client);
        List<Map<String, Object>> waiting = queued.remove(userId);
        if (waiting != null) {
            for (Map<String, Object> reply : waiting) {
                client.sendEvent("reply", reply);
            }
        }
    }

    synchronized void dropSocket(SocketIOClient client) {
        sockets.values().remove(client);
    }

    /** Sends the message to the receiver as "reply", or keeps it, batched by sender, until the receiver's socket is tied. */
    synchronized void message(String senderId, String receiverId, String text) {
        User sender = users.get(senderId);
        Date now = new Date();
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("chat", text);
        chat.put("time", new SimpleDateFormat("hh : mm a").format(now));
        chat.put("date", new SimpleDateFormat("MMMM dd, yyyy").format(now));
        SocketIOClient client = sockets.get(receiverId);
        if (client != null) {
            client.sendEvent("reply", reply(sender, chat));
            return;
        }
        List<Map<String, Object>> waiting = queued.computeIfAbsent(receiverId, k -> new ArrayList<>());
        for (Map<String, Object> reply : waiting) {
            if (reply.get("sender_id").equals(senderId)) {
                ((List<Object>) reply.get("msg")).add(chat);
                return;
            }
        }
        waiting.add(reply(sender, chat));
    }

    static Map<String, Object> reply(User sender, Map<String, Object> chat) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("sender_id", sender.id);
        reply.put("name", sender.name);
        reply.put("image", sender.image);
        List<Object> msg = new ArrayList<>();
        msg.add(chat);
        reply.put("msg", msg);
        return reply;
    }
}
