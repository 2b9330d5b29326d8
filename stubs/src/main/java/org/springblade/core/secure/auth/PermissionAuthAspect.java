package org.springblade.core.secure.auth;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.exception.SecureException;
import org.springblade.core.tool.api.ResultCode;
import org.springblade.core.tool.utils.ClassUtil;
import org.springblade.core.tool.utils.StringUtil;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.expression.BeanFactoryResolver;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;

/**
 * Replacement of the served AuthAspect bean "authAspect" (which evaluates @PreAuth on a plain AuthFun):
 * the same evaluation on PermissionAuthFun, which adds the school system's permissionAll()/permissionAllV2().
 */
@Aspect
public class PermissionAuthAspect implements ApplicationContextAware {

	private static final ExpressionParser SPEL_PARSER = new SpelExpressionParser();

	private ApplicationContext applicationContext;

	@Around("@annotation(org.springblade.core.secure.annotation.PreAuth) || @within(org.springblade.core.secure.annotation.PreAuth)")
	public Object preAuth(ProceedingJoinPoint point) throws Throwable {
		if (handleAuth(point)) {
			return point.proceed();
		}
		throw new SecureException(ResultCode.UN_AUTHORIZED);
	}

	private boolean handleAuth(ProceedingJoinPoint point) {
		Method method = ((MethodSignature) point.getSignature()).getMethod();
		String condition = ClassUtil.getAnnotation(method, PreAuth.class).value();
		if (StringUtil.isBlank(condition)) {
			return false;
		}
		StandardEvaluationContext context = new StandardEvaluationContext(new PermissionAuthFun());
		context.setBeanResolver(new BeanFactoryResolver(applicationContext));
		Object[] args = point.getArgs();
		for (int i = 0; i < args.length; i++) {
			context.setVariable(ClassUtil.getMethodParameter(method, i).getParameterName(), args[i]);
		}
		// An expression that evaluates to null counts as a denial here and leads to
		// SecureException. SpringBlade's AuthAspect returns this value as a primitive boolean, so
		// a null result throws a NullPointerException there instead.
		return Boolean.TRUE.equals(SPEL_PARSER.parseExpression(condition).getValue(context, Boolean.class));
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Puts this aspect in place of the served "authAspect" bean, so @PreAuth is evaluated once, here.
	 */
	@Component
	public static class Registrar implements BeanDefinitionRegistryPostProcessor {

		@Override
		public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
			if (registry.containsBeanDefinition("authAspect")) {
				registry.removeBeanDefinition("authAspect");
			}
			registry.registerBeanDefinition("authAspect", new RootBeanDefinition(PermissionAuthAspect.class));
		}

		@Override
		public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
		}
	}
}
