/*
 * Holds a message as a flat queue of Serializable values and moves it over a stream in one of two
 * encodings. V3 and 3G write a tagged binary form through Data streams, while NORMAL writes the
 * whole Vector through Object streams. Each typed add method appends an Integer null marker (1 for
 * present, 0 for null) before its value. The matching get methods remove entries from the front,
 * so reads must follow the write order exactly. A negative leading integer on the wire is a
 * control message: -1 is a ping and -2 a pong. A received data message begins with an AdSection
 * enum, which is kept as its connection.
 */
package com.wellevel.net.events;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class NetMessage {
    /**
     * Control codes written in place of a message body. The binary reader treats any negative
     * leading int as control rather than data.
     */
    public static final Integer PING = -1;
    public static final Integer PONG = -2;

    /**
     * Thrown for an unknown binary type code, or for an unexpected object or integer in the NORMAL
     * stream.
     */
    public static class ProtocolException extends Exception {
        public ProtocolException(String msg) {
            super(msg);
        }
    }

    /**
     * Thrown when a received string exceeds 50000 chars or a byte array exceeds 10 MiB.
     */
    public static class MessageTooBigException extends Exception {
        public MessageTooBigException(String msg) {
            super(msg);
        }
    }

    /**
     * Thrown when the stream ends partway through a byte array.
     */
    public static class ClosedStreamException extends Exception {
        public ClosedStreamException(String msg) {
            super(msg);
        }
    }

    /**
     * Set from the leading code of the message; both flags stay false for a data message.
     */
    private boolean pingReceived;
    private boolean pongReceived;
    /**
     * The AdSection read from the head of a received message, or the one passed to the AdSection
     * constructor.
     */
    private ButtonLabel.AdSection connection;
    /**
     * Pending values in order: add methods append at the end and get methods remove index 0. Null
     * for control messages.
     */
    private Vector<Serializable> values;

    /**
     * Current epoch milliseconds modulo mod, so 0 to mod-1. Two calls within the same millisecond
     * return the same value.
     */
    private int randomMod(int mod) {
        return (int) (new Date().getTime() % mod);
    }

    /**
     * Gives a tag in 40..89. Adding a type code 0..7 keeps every type byte within 40..96, which
     * fits a signed byte. Each code is also smaller than the tag, so code % tag recovers it.
     */
    private int randomTag() {
        return randomMod(50) + 40;
    }

    private int addInts(int a, int b) {
        return a + b;
    }

    /**
     * Returns b modulo a, so the first argument is the divisor.
     */
    private int modInts(int a, int b) {
        return b % a;
    }

    /**
     * Reads a binary message: a leading int that is either a tag (0 or more) or a control code,
     * then a value count, then that many values, each prefixed by a type byte. Example: tag 45 and
     * type byte 47 give 47 % 45 = 2, so a long follows.
     */
    private void readValues(DataInputStream in) throws IOException, SocketException, NetMessage.ProtocolException, NetMessage.ClosedStreamException, NetMessage.MessageTooBigException {
        Integer m = in.readInt();

        if(m >= 0) {
            this.pingReceived = false;
            this.pongReceived = false;
            int len = in.readInt();
            int readpos;
            byte type;
            Object obj;
            // A count of 0 leaves the Vector empty. The connection read below then becomes null,
            // because readNullMarker treats an empty queue as null.
            this.values = new Vector<Serializable>();

            for(int i = 0; i < len; i++) {
                type = in.readByte();

                // type codes arrive offset by the message tag m
                switch(modInts(m, type)) {
                    // Codes 0 and 1 carry no payload. They stand for the Integer values 0 and 1,
                    // which covers every null marker.
                    case 0:
                        obj = 0;
                        break;
                    case 1:
                        obj = 1;
                        break;
                    case 2:
                        obj = in.readLong();
                        break;
                    case 3:
                        obj = in.readInt();
                        break;
                    case 4:
                        obj = in.readUTF();

                        // The length is checked only after readUTF has read the whole string;
                        // anything longer than 50000 chars fails the message.
                        if(((String) obj).length() > 50000) {
                            throw new NetMessage.MessageTooBigException("string too big");
                        }

                        break;
                    case 5:
                        obj = in.readChar();
                        break;
                    case 6:
                        int blen = in.readInt();

                        // Caps the allocation at 10 MiB (10,485,760 bytes) before creating an
                        // array of the peer-supplied length.
                        if(blen > 1024 * 1024 * 10) {
                            throw new NetMessage.MessageTooBigException("byte array too big");
                        }

                        byte[] b = new byte[blen];

                        readpos = 0;

                        // read may return fewer bytes than requested, so this loops until blen
                        // bytes have arrived, pausing 100 ms between partial reads. A result of -1
                        // means the stream ended and aborts the message. An interrupt during the
                        // pause is ignored.
                        while(true) {
                            int readlen = in.read(b, readpos, blen - readpos);

                            if(readlen < 0) {
                                throw new NetMessage.ClosedStreamException("closed stream while reading binary data");
                            }

                            readpos += readlen;

                            if(readpos < blen) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                }
                            } else {
                                break;
                            }
                        }

                        obj = b;

                        break;
                    case 7:
                        obj = in.readDouble();
                        break;
                    // Any other remainder ends the read with ProtocolException. This includes a
                    // negative remainder produced by a negative type byte.
                    default:
                        throw new NetMessage.ProtocolException("unhandled type in NetProtocolBinary: type=" + type + " m=" + m);
                }

                this.values.add((Serializable) obj);
            }

            // Pops the AdSection that the sender's AdSection constructor wrote first. Its three
            // entries are consumed, so later get calls start at the payload.
            this.connection = this.<ButtonLabel.AdSection>getEnum(ButtonLabel.AdSection.class);
        } else {
            // Control message: -1 sets the ping flag and -2 the pong flag. Any other negative code
            // sets neither, and values stays null.
            this.pingReceived = m.equals(PING);
            this.pongReceived = m.equals(PONG);
        }
    }

    /**
     * Reads one object from the NORMAL stream. An Integer must be PING or PONG. A Vector becomes
     * the value queue and gives up its leading AdSection. Anything else throws ProtocolException.
     */
    private void readObjectValues(ObjectInputStream ois) throws IOException, SocketException, NetMessage.ProtocolException, NetMessage.ClosedStreamException, NetMessage.MessageTooBigException, ClassNotFoundException {
        this.pingReceived = false;
        this.pongReceived = false;

        Object obj = (Object) ois.readObject();

        if(obj instanceof Integer) {
            Integer i = (Integer) obj;

            if(i.equals(PING)) {
                this.pingReceived = true;
            } else if(i.equals(PONG)) {
                this.pongReceived = true;
            } else {
                throw new NetMessage.ProtocolException("pingpong");
            }
        } else if(obj instanceof Vector) {
            // Unchecked cast: element types are not verified until a get method casts them.
            this.values = (Vector<Serializable>) obj;
            this.connection = this.<ButtonLabel.AdSection>getEnum(ButtonLabel.AdSection.class);
        } else {
            throw new NetMessage.ProtocolException("proto normal");
        }
    }

    /**
     * Locks the input stream so that two threads cannot interleave reads of one message. The
     * stream must be the Data or Object stream that matches the protocol, or the cast throws
     * ClassCastException.
     */
    public NetMessage(ButtonLabel.ProtocolType protocol, InputStream in) throws IOException, SocketException, NetMessage.ProtocolException, NetMessage.ClosedStreamException, NetMessage.MessageTooBigException, ClassNotFoundException {
        synchronized(in) {
            switch(protocol) {
                case PROTO_V3:
                case PROTO_3G:
                    this.readValues((DataInputStream) in);
                    break;
                case PROTO_NORMAL:
                    this.readObjectValues((ObjectInputStream) in);
                    break;
            }
        }
    }

    /**
     * Starts an outgoing message whose first entries encode info, so the receiver recovers it as
     * its connection. For a non-null info the queue then holds [1, 1, ordinal]; for null it holds
     * [0].
     */
    public NetMessage(ButtonLabel.AdSection info) {
        this.pingReceived = false;
        this.pongReceived = false;
        this.values = new Vector<Serializable>();
        this.connection = info;
        this.addEnum(info);
    }

    /**
     * Builds a control message. Values and connection stay null, so only the ping and pong flags
     * carry information.
     */
    public NetMessage(Integer mod) {
        this.pingReceived = mod.equals(PING);
        this.pongReceived = mod.equals(PONG);
        this.values = null;
        this.connection = null;
    }

    /**
     * Copies the reference to values, so both messages share one queue and a get on either removes
     * entries seen by both.
     */
    public NetMessage(NetMessage netMessage) {
        this.pingReceived = netMessage.pingReceived;
        this.pongReceived = netMessage.pongReceived;
        this.connection = netMessage.connection;
        this.values = netMessage.values;
    }

    /**
     * Writes a bare control code: a raw int for V3 and 3G, a boxed Integer for NORMAL. A null
     * stream is skipped. Locking the stream keeps the code from landing inside another thread's
     * message.
     */
    private void writeControl(ButtonLabel.ProtocolType protocol, OutputStream out, Integer mod) throws IOException {
        if(out != null) {
            synchronized(out) {
                ObjectOutputStream oos;
                switch(protocol) {
                    case PROTO_V3:
                    case PROTO_3G:
                        DataOutputStream dos = (DataOutputStream) out;
                        dos.writeInt(mod);
                        dos.flush();
                        break;
                    case PROTO_NORMAL:
                        oos = (ObjectOutputStream) out;
                        // reset clears the stream's handle table, so the Integer is written in
                        // full rather than as a back-reference to an earlier object.
                        oos.reset();
                        oos.writeObject(mod);
                        oos.flush();
                        break;
                }
            }
        }
    }

    public void sendPing(ButtonLabel.ProtocolType protocol, OutputStream out) throws IOException {
        this.writeControl(protocol, out, NetMessage.PING);
    }

    public void sendPong(ButtonLabel.ProtocolType protocol, OutputStream out) throws IOException {
        this.writeControl(protocol, out, NetMessage.PONG);
    }

    /**
     * Binary layout: int tag, int count, then for each value one byte of tag plus type code,
     * followed by its payload except for codes 0 and 1. Example with tag 45 and values [1, 1, 5]:
     * ints 45 and 3, bytes 46 and 46, byte 48, then int 5.
     */
    private void writeValues(DataOutputStream out) throws IOException {
        // each type code is offset by this tag; the reader recovers it with code % tag
        int tag = randomTag();
        out.writeInt(tag);

        out.writeInt(this.values.size());

        for(Object entry : this.values) {
            // equals(0) and equals(1) match only Integers, so Integer 0 and 1 go out as bare
            // codes. A Long 0 fails these checks and is sent with code 2 and eight bytes.
            if(entry.equals(0)) {
                out.writeByte(addInts(tag, 0));
            } else if(entry.equals(1)) {
                out.writeByte(addInts(tag, 1));
            } else if(entry instanceof Integer) {
                out.writeByte(addInts(tag, 3));
                out.writeInt((Integer) entry);
            } else if(entry instanceof String) {
                out.writeByte(addInts(tag, 4));
                // writeUTF throws UTFDataFormatException if the modified UTF-8 form exceeds 65535
                // bytes.
                out.writeUTF((String) entry);
            } else if(entry instanceof Long) {
                out.writeByte(addInts(tag, 2));
                out.writeLong((Long) entry);
            } else if(entry instanceof Double) {
                out.writeByte(addInts(tag, 7));
                out.writeDouble((Double) entry);
            } else if(entry instanceof Character) {
                out.writeByte(addInts(tag, 5));
                out.writeChar((Character) entry);
            } else if(entry instanceof byte[]) {
                out.writeByte(addInts(tag, 6));
                byte[] b = (byte[]) entry;
                out.writeInt(b.length);
                out.write(b);
            } else {
                // The add methods store Boolean, Date and enum values as Integer or Long, so those
                // types reach this chain only in that form.
                throw new RuntimeException("unhandled type in sendMsg:" + entry);
            }
        }

        out.flush();
    }

    private void writeObjectValues(ObjectOutputStream out) throws IOException {
        // Without reset, a later send of the same Vector after it changed would go out as a
        // back-reference, and the receiver would see the old contents.
        out.reset();
        out.writeObject(this.values);
        out.flush();
    }

    /**
     * Locks the stream for the whole message so concurrent senders cannot interleave bytes. A null
     * stream sends nothing.
     */
    public void send(ButtonLabel.ProtocolType protocol, OutputStream out) throws IOException {
        if(out != null) {
            synchronized(out) {
                switch(protocol) {
                    case PROTO_V3:
                    case PROTO_3G:
                        this.writeValues((DataOutputStream) out);
                        break;
                    case PROTO_NORMAL:
                        this.writeObjectValues((ObjectOutputStream) out);
                        break;
                }
            }
        }
    }

    public boolean isPing() {
        return this.pingReceived;
    }

    public boolean isPong() {
        return this.pongReceived;
    }

    public ButtonLabel.AdSection getConnection() {
        return this.connection;
    }

    /**
     * Appends Integer 0 for null, or 1 otherwise. It returns true when val is null, so callers
     * write the value itself only when it returns false.
     */
    public Boolean addNullMarker(Object val) {
        if(val == null) {
            this.values.add(0);
            return true;
        } else {
            this.values.add(1);
            return false;
        }
    }

    /**
     * Removes the front entry and reports true when that entry is 0, meaning null. An empty queue
     * also reads as null, so reading past the end yields nulls instead of throwing.
     */
    public Boolean readNullMarker() {
        if(this.values.size() > 0) {
            Object val = this.values.get(0);
            this.values.remove(0);
            return val.equals(0);
        }

        return true;
    }

    /**
     * A present value costs two entries, the marker 1 and the value itself; a null costs just the
     * single entry 0.
     */
    private void putValue(Serializable value) {
        if(!this.addNullMarker(value)) {
            this.values.add(value);
        }
    }

    /**
     * The cast is unchecked here, so a wrong type surfaces as ClassCastException at the caller's
     * assignment, after the entry has already been removed.
     */
    private <T> T popValue() {
        T result = null;

        if(!this.readNullMarker() && this.values.size() != 0) {
            result = (T) this.values.get(0);
            this.values.remove(0);
        }

        return result;
    }

    public void addLong(Long val) {
        this.putValue(val);
    }

    public Long getLong() {
        Long result = null;

        // A value of another type is dropped and null is returned; the entry is not put back. The
        // Integer, Double and String getters behave the same way.
        try {
            result = popValue();
        } catch (ClassCastException e) {
        }

        return result;
    }

    public void addInt(Integer val) {
        this.putValue(val);
    }

    public Integer getInt() {
        Integer result = null;

        try {
            result = popValue();
        } catch (ClassCastException e) {
            
        }

        return result;
    }

    public void addDouble(Double val) {
        this.putValue(val);
    }

    public Double getDouble() {
        Double result = null;

        try {
            result = popValue();
        } catch (ClassCastException e) {
        }

        return result;
    }

    public void addString(String val) {
        this.putValue(val);
    }

    public String getString() {
        String result = null;

        try {
            result = popValue();
        } catch (ClassCastException e) {
        }

        return result;
    }

    /**
     * Writes its own marker, and addInt then adds a second one. A non-null enum therefore takes
     * three entries: 1, 1, ordinal.
     */
    public<E extends Enum<E>> void addEnum(E enumVal) {
        if(!this.addNullMarker(enumVal)) {
            this.addInt(enumVal.ordinal());
        }
    }

    public<E extends Enum<E>> E getEnum(Class<E> enumClass) {
        E enumVal = null;

        if(!this.readNullMarker()) {
            try {
                Integer ordinal = this.getInt();

                // An ordinal outside the constant array, for example 5 for an enum with three
                // constants, gives null. The entry is still consumed.
                if(ordinal != null && ordinal >= 0 && ordinal < enumClass.getEnumConstants().length) {
                    enumVal = enumClass.getEnumConstants()[ordinal];
                }
            } catch (ClassCastException e) {
            }
        }

        return enumVal;
    }

    public void addBytes(byte[] val) {
        this.putValue((Serializable) val);
    }

    /**
     * Unlike the other getters, this does not catch ClassCastException, so a value that is not a
     * byte array throws.
     */
    public byte[] getBytes() {
        return (byte[]) this.popValue();
    }

    /**
     * Stored as Integer 1 or 0 behind a double marker, so true becomes [1, 1, 1].
     */
    public void addBoolean(Boolean val) {
        if(!this.addNullMarker(val)) {
            this.addInt(val ? 1 : 0);
        }
    }

    public Boolean getBoolean() {
        if(!this.readNullMarker()) {
            Integer val = this.getInt();
            // Only 1 reads as true; any other integer, or a null inner value, gives false. A null
            // outer marker gives null.
            return val != null && val == 1;
        }
        
        return null;
    }

    /**
     * Stored as epoch milliseconds in a Long, again behind two markers.
     */
    public void addDate(Date date) {
        if(!this.addNullMarker(date)) {
            this.addLong((Long) date.getTime());
        }
    }

    public Date getDate() {
        if(!this.readNullMarker()) {
            Long val = this.getLong();

            if(val != null) {
                return new Date(val);
            }
        }

        return null;
    }
    
    protected static interface ItemWriter<T> {
        public void write(T item);
    }
    
    /**
     * Layout: a marker, then the size through addInt, then each item as writeHandler writes it. An
     * empty list gives [1, 1, 0].
     */
    public<T> void addCollection(Collection<T> itemList, ItemWriter<T> writeHandler) {
        if(!this.addNullMarker(itemList)) {
            this.addInt(itemList.size());

            for(T item : itemList) {
                writeHandler.write(item);
            }
        }
    }
    
    protected static interface ItemFactory<T> {
        public T create();
    }
    
    /**
     * factory.create is called size times and must read exactly one item per call, in the order
     * addCollection wrote them. A null size returns null.
     */
    public<T> Collection<T> getCollection(ItemFactory<T> factory) {
        if(!this.readNullMarker()) {
            Vector<T> collection = new Vector<T>();
            Integer size = this.getInt();
            
            if(size != null) {
                for(int i = 0; i < size; i++) {
                    T item = factory.create();
                    collection.add(item);
                }
                
                return collection;
            }
        }
        
        return null;
    }
    
    public Collection<String> getStringCollection() {
        return getCollection(new ItemFactory<String>() {
            @Override
            public String create() {
                return readString();
            }
            
            public String readString() {
                return getString();
            }
        });
    }
    
    public void addIntCollection(Collection<Integer> itemList) {
        addCollection(itemList, new ItemWriter<Integer>() {
            @Override
            public void write(Integer item) {
                addInt(item);
            }
        });
    }
    
    public Collection<Integer> getIntCollection() {
        return getCollection(new ItemFactory<Integer>() {
            @Override
            public Integer create() {
                return readInt();
            }
            
            public Integer readInt() {
                return getInt();
            }
        });
    }
    
    public<E extends Enum<E>> void addEnumCollection(Collection<E> itemList) {
        addCollection(itemList, new ItemWriter<E>() {
            @Override
            public void write(E item) {
                addEnum(item);
            }
        });
    }
    
    public<E extends Enum<E>> Collection<E> getEnumCollection(final Class<E> enumClass) {
        return getCollection(new ItemFactory<E>() {
            @Override
            public E create() {
                return readEnum();
            }
            
            public E readEnum() {
                return getEnum(enumClass);
            }
        });
    }

    /**
     * The write/read, addValue, write and add methods below are aliases. They delegate to the add
     * and get methods above and use the same encodings.
     */
    public Boolean writeNullFlag(Object val) {
        return this.addNullMarker(val);
    }

    public Boolean readNullFlag() {
        return this.readNullMarker();
    }

    public void writeString(String val) {
        this.addString(val);
    }

    public String readString() {
        return this.getString();
    }

    public void writeInteger(Integer val) {
        this.addInt(val);
    }

    public Integer readInteger() {
        return this.getInt();
    }

    public void writeLong(Long val) {
        this.addLong(val);
    }

    public Long readLong() {
        return this.getLong();
    }

    public void writeDate(Date val) {
        this.addDate(val);
    }

    public Date readDate() {
        return this.getDate();
    }

    public<E extends Enum<E>> void writeEnum(E val) {
        this.addEnum(val);
    }

    public<E extends Enum<E>> E readEnum(Class<E> enumClass) {
        return this.getEnum(enumClass);
    }

    public<E extends Enum<E>> E read(Class<E> enumClass) {
        return this.getEnum(enumClass);
    }

    public void writeBoolean(Boolean val) {
        this.addBoolean(val);
    }

    public Boolean readBoolean() {
        return this.getBoolean();
    }

    public void writeBytes(byte[] val) {
        this.addBytes(val);
    }

    public byte[] readBytes() {
        return this.getBytes();
    }

    public<E extends Enum<E>> void addOption(E val) {
        this.addEnum(val);
    }

    public void addText(String val) {
        this.addString(val);
    }

    /**
     * One marker, then four fields in fixed order: id, name, gender enum, age. getContact must
     * read them in the same order.
     */
    public void addContact(Contact contact) {
        if(!this.addNullMarker(contact)) {
            this.addLong(contact.getId());
            this.addString(contact.getName());
            this.addEnum(contact.getGender());
            this.addInt(contact.getAge());
        }
    }

    public Contact getContact() {
        if(!this.readNullMarker()) {
            // Java evaluates constructor arguments left to right, so the fields are popped in the
            // order addContact wrote them.
            return new Contact(this.getLong(), this.getString(), this.getEnum(ButtonLabel.AdPlacement.class), this.getInt());
        }

        return null;
    }

    public void writeContact(Contact contact) {
        this.addContact(contact);
    }

    public Contact readContact() {
        return this.getContact();
    }

    /**
     * Same encoding as addEnum, for callers holding an Enum of unknown type.
     */
    private void putEnum(Enum<?> val) {
        if(!this.addNullMarker(val)) {
            this.addInt(val.ordinal());
        }
    }

    public void addValue(Integer val) {
        this.addInt(val);
    }

    public void addValue(Long val) {
        this.addLong(val);
    }

    public void addValue(Double val) {
        this.addDouble(val);
    }

    public void addValue(String val) {
        this.addString(val);
    }

    public void addValue(Boolean val) {
        this.addBoolean(val);
    }

    public void addValue(Date val) {
        this.addDate(val);
    }

    public void addValue(byte[] val) {
        this.addBytes(val);
    }

    public void addValue(Enum<?> val) {
        this.putEnum(val);
    }

    public void addValue(Contact val) {
        this.addContact(val);
    }

    public void write(Integer val) {
        this.addInt(val);
    }

    public void write(Long val) {
        this.addLong(val);
    }

    public void write(Double val) {
        this.addDouble(val);
    }

    public void write(String val) {
        this.addString(val);
    }

    public void write(Boolean val) {
        this.addBoolean(val);
    }

    public void write(Date val) {
        this.addDate(val);
    }

    public void write(byte[] val) {
        this.addBytes(val);
    }

    public void write(Enum<?> val) {
        this.putEnum(val);
    }

    public void write(Contact val) {
        this.addContact(val);
    }

    public void add(Integer val) {
        this.addInt(val);
    }

    public void add(Long val) {
        this.addLong(val);
    }

    public void add(Double val) {
        this.addDouble(val);
    }

    public void add(String val) {
        this.addString(val);
    }

    public void add(Boolean val) {
        this.addBoolean(val);
    }

    public void add(Date val) {
        this.addDate(val);
    }

    public void add(byte[] val) {
        this.addBytes(val);
    }

    public void add(Enum<?> val) {
        this.putEnum(val);
    }

    public void add(Contact val) {
        this.addContact(val);
    }
}
