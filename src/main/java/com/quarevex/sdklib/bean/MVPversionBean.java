/*
 * Wraps a version-check reply: status, error, error_description and a nested VersionBean. The
 * nested record holds version numbers, a download url, force and display flags, channel, client
 * and agent ids, two further text fields and record timestamps. Setters and getters pass values
 * through unchanged. Both classes override toString, and the outer one embeds the inner one's
 * text, so logging the outer bean shows the nested record in full apart from account_u and
 * discuss_u.
 */
package com.quarevex.sdklib.bean;

public class MVPversionBean {

    private VersionBean data;
    private String error;
    private String error_description;
    private int status;

    public void setData(VersionBean data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public VersionBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }

    public int getStatus() {
        return status;
    }

    /**
     * String concatenation calls VersionBean.toString for the data part; a null data prints as
     * data=null rather than throwing.
     */
    @Override
    public String toString() {
        return "MVPversionBean{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Non-static inner class: an instance needs an enclosing MVPversionBean and is created as
     * outer.new VersionBean().
     */
    public class VersionBean{
        private String account_u;
        private String agent_id;
        private String channel;
        private String client_id;
        private String created_at;
        /**
         * deleted_at, like created_at and updated_at, is raw text that reads null until set.
         */
        private String deleted_at;
        private String discuss_u;
        /**
         * display, force and gameversion are ints that default to 0. version is a String, so
         * gameversion and version can hold unrelated values, and nothing here keeps them in step.
         */
        private int display;
        /**
         * force is stored as received; no code here decides which values demand an update.
         */
        private int force;
        private int gameversion;
        /**
         * id is text rather than a number, so two ids compare as Strings.
         */
        private String id;
        private String updated_at;
        private String url;
        private String version;
        private String versionname;

        public void setAccount_u(String account_u) {
            this.account_u = account_u;
        }

        public void setDiscuss_u(String discuss_u) {
            this.discuss_u = discuss_u;
        }

        public void setAgent_id(String agent_id) {
            this.agent_id = agent_id;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public void setGameversion(int gameversion) {
            this.gameversion = gameversion;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersionname(String versionname) {
            this.versionname = versionname;
        }

        public String getAccount_u() {
            return account_u;
        }

        public String getAgent_id() {
            return agent_id;
        }

        public String getChannel() {
            return channel;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDeleted_at() {
            return deleted_at;
        }

        public String getDiscuss_u() {
            return discuss_u;
        }

        public int getDisplay() {
            return display;
        }

        public int getForce() {
            return force;
        }

        public int getGameversion() {
            return gameversion;
        }

        public String getId() {
            return id;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public String getVersionname() {
            return versionname;
        }

        /**
         * Prints agent_id onward in alphabetical order and leaves out account_u and discuss_u. A
         * fresh instance prints display=0, force=0, gameversion=0 and 'null' for each String
         * field.
         */
        @Override
        public String toString() {
            return "VersionBean{" +
                    "agent_id='" + agent_id + '\'' +
                    ", channel='" + channel + '\'' +
                    ", client_id='" + client_id + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", deleted_at='" + deleted_at + '\'' +
                    ", display=" + display +
                    ", force=" + force +
                    ", gameversion=" + gameversion +
                    ", id='" + id + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    ", url='" + url + '\'' +
                    ", version='" + version + '\'' +
                    ", versionname='" + versionname + '\'' +
                    '}';
        }
    }

}
