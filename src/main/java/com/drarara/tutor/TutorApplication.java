/*
 * Starts the tutor service, scanning the com.drarara packages plus selected blade system, auth,
 * redis and secure-auth packages for beans.
 */
package com.drarara.tutor;

import org.springblade.core.launch.BladeApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 辅导员服务启动器
 */
@SpringBootApplication(scanBasePackages = {"com.drarara", "org.springblade.system", "org.springblade.auth", "org.springblade.core.redis", "org.springblade.core.secure.auth"})
public class TutorApplication {

	public static void main(String[] args) {
		// BladeApplication starts Spring Boot under the name "blade-tutor" and passes the
		// command-line arguments on.
		BladeApplication.run("blade-tutor", TutorApplication.class, args);
	}

}
